package com.almedor.resident.fragment.rentersInsurance
