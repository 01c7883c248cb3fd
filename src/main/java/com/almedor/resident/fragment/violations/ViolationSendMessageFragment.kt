package com.almedor.resident.fragment.violations
