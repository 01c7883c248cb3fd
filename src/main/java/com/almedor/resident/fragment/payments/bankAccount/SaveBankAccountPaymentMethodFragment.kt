package com.almedor.resident.fragment.payments.bankAccount
