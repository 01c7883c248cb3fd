package com.almedor.resident.fragment.requests
