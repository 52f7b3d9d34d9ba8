/*
 * A dialog lists subject contexts that Router supplies for one event and hands the chosen subject
 * back to the target fragment. newInstance stores the event and theme in the arguments.
 * onViewCreated reads them back, closes the dialog if no event is present, and otherwise builds
 * the list and asks Router for subjects, with updateList as the callback. sendContext and cancel
 * each report a result to the target fragment and then dismiss.
 */
package com.melralor.core.ui.components.subject

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.databinding.CoreSubjectListPopupBinding
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.ListState

class SubjectPickerFragment : DialogFragment() {

    companion object {
        /**
         * The arguments Bundle is kept by the fragment system when the fragment is recreated, so
         * onViewCreated can read these same keys again.
         */
        fun newInstance(event: MooEvent, theme: MooTheme): DialogFragment {
            return SubjectPickerFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("event", event)
                    putSerializable("theme", theme)
                }
            }
        }
    }

    private var event: MooEvent? = null
    var theme: MooTheme? = null
    private lateinit var _binding: CoreSubjectListPopupBinding
    private val binding get() = _binding
    /**
     * The adapter is created lazily on first use in initView, and it receives this fragment.
     */
    private val adapter: SubjectListAdapter by lazy { SubjectListAdapter(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CoreSubjectListPopupBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The as? cast gives null when the argument is missing or has the wrong type, and a null
        // event takes the dismiss branch.
        event = arguments?.getSerializable("event") as? MooEvent
        theme = arguments?.getSerializable("theme") as? MooTheme

        if (event != null) {
            initView()
            // initView runs first so the adapter is already attached when updateList fills it.
            event?.let { Router.triggerSubjectRequest(it, ::updateList) }
        } else {
            this.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // For example, a screen 1080 px wide gives a dialog 1026 px wide.
        val width = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun initView() {
        binding.subjectsRecyclerview.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.subjectsRecyclerview.adapter = adapter

        binding.changeSubjectTitle.text = MooResources.getMooString("changeSubject")
        binding.cancel.text = MooResources.getMooString("cancel")

        binding.cancel.setOnClickListener { cancel() }
    }

    private fun updateList(list: List<SubjectContext>?, state: ListState) {
        when (state) {
            // Only the NONE state carries data, and a null list is skipped. Any other state is
            // passed to the listState view and leaves the list as it was.
            ListState.NONE -> {
                list?.let {
                    adapter.setSubjectList(it)
                    adapter.notifyDataSetChanged()
                }
            }

            else -> binding.listState.setState(state)
        }
    }

    fun sendContext(subject: SubjectContext) {
        val i = Intent().putExtra("subjectContext", subject)
        // If no target fragment is set, the result goes nowhere, but the dialog is still
        // dismissed.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, i)
        this.dismiss()
    }

    private fun cancel() {
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
        this.dismiss()
    }
}
