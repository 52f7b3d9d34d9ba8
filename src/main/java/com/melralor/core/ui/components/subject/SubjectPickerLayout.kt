package com.melralor.core.ui.components.subject

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.databinding.CoreSubjectListPopupBinding
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.ListState

/**
 * A sheet at the bottom of the screen over a dimmed background. It shows either the user's
 * subjects to choose from ([setUpSubjectPickerView]) or a scanned QR code with its action
 * ([setUpQrDialogView]). A tap on the dimmed background closes it through the communication.
 */
class SubjectPickerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    companion object {
        const val TAG = "SubjectPickerLayout"
        private const val DIM = 0x66000000
    }

    /**
     * Lists the subjects that [event] requests from its module (through the Router) and tells
     * [communication] which one is chosen. Without an event the list shows as empty.
     */
    fun setUpSubjectPickerView(event: MooEvent?, theme: MooTheme, communication: SubjectPickerCommunication) {
        val binding = CoreSubjectListPopupBinding.inflate(LayoutInflater.from(context))
        show(binding.root, theme) { communication.subjectPickerClickOutside() }
        val adapter = SubjectListAdapter(theme) { communication.onSubjectClick(it) }
        binding.subjectsRecyclerview.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.subjectsRecyclerview.adapter = adapter
        binding.changeSubjectTitle.text = MooResources.getMooString("changeSubject")
        binding.cancel.text = MooResources.getMooString("cancel")
        binding.cancel.setOnClickListener { communication.subjectPickerClickOutside() }
        theme.getStyle("changeSubjectTitle")?.let { binding.changeSubjectTitle.setStyle(it) }

        if (event == null) {
            binding.listState.setState(ListState.EMPTY)
            return
        }
        binding.listState.setState(ListState.FETCHING)
        Router.triggerSubjectRequest(event) { list, state ->
            binding.listState.setState(state)
            if (state == ListState.NONE && list != null) {
                adapter.setSubjectList(list)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Shows the scanned code of [bundle]: "qrtype" is "text" (key "text"), "email" (keys
     * "address", "subject", "body") or "phone" (key "phone"). Email and phone get an action button
     * that hands [bundle] to [communication].
     */
    fun setUpQrDialogView(theme: MooTheme, bundle: Bundle, communication: QrDialogCommunication) {
        val qrType = bundle.getString("qrtype") ?: "text"
        val sheet = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        val title = MooText(context).apply { text = MooResources.getMooString("qr_$qrType") }
        val content = MooText(context).apply {
            text = when (qrType) {
                "email" -> listOf("address", "subject", "body").mapNotNull { bundle.get(it)?.toString() }.joinToString("\n")
                "phone" -> bundle.get("phone")?.toString()
                else -> bundle.get("text")?.toString()
            }
        }
        sheet.addView(title)
        sheet.addView(content)
        theme.getStyle("qrDialogTitle")?.let { title.setStyle(it) }
        theme.getStyle("qrDialogText")?.let { content.setStyle(it) }
        if (qrType == "email" || qrType == "phone") {
            val action = MooText(context).apply {
                text = MooResources.getMooString(if (qrType == "email") "sendEmail" else "call")
                gravity = Gravity.END
                setOnClickListener { communication.onQrButtonClicked(bundle) }
            }
            theme.getStyle("qrDialogButton")?.let { action.setStyle(it) }
            sheet.addView(action)
        }
        show(sheet, theme) { communication.subjectPickerClickOutside() }
    }

    /**
     * Replaces the content by a dimmed background calling [onOutside] and [sheet] at the bottom.
     */
    private fun show(sheet: View, theme: MooTheme, onOutside: () -> Unit) {
        removeAllViews()
        addView(View(context).apply {
            setBackgroundColor(DIM)
            setOnClickListener { onOutside() }
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        sheet.isClickable = true
        sheet.setBackgroundColor(theme.getStyle("subjectPickerBg")?.backgroundColor ?: Color.WHITE)
        addView(sheet, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }
}
