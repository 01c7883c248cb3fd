/*
 * Adapts the shared new-request details form for general inquiries by overriding the base layout
 * hook so that both the row and second-row layouts are hidden.
 */
package com.almedor.resident.fragment.requests.general

import android.view.View
import databinding.FragmentNewRequestDetailsBinding as FilterFormBinding
import com.almedor.resident.fragment.requests.BaseNewRequestDetailsFragment

class NewGeneralInquiryDetailsFragment : BaseNewRequestDetailsFragment() {
  override fun setupLayout(binding: FilterFormBinding) {
    binding.secondRowLayout.visibility = View.GONE
    binding.rowLayout.visibility = View.GONE
  }
}
