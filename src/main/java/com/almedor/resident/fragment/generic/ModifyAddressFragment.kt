package com.almedor.resident.fragment.generic
