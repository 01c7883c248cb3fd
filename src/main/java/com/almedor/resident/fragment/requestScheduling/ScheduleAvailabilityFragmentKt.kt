package com.almedor.resident.fragment.requestScheduling
