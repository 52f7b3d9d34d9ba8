/*
 * Shows one card per semester and builds a view for each of its subjects by hand inside that card.
 * Every bind clears and rebuilds the holder's subject rows, so a recycled card never keeps another
 * semester's subjects.
 */
package com.melralor.transcript.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooText
import com.melralor.transcript.R
import com.melralor.transcript.module.data.Semester

/**
 * The semesters, each with its subjects: name, code, subtitle, grade (in its style) and extra lines.
 */
class TranscriptSemesterAdapter(val context: Context, val list: List<Semester>, val fragment: MooFragment) :
    RecyclerView.Adapter<TranscriptSemesterAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.transcript_semester_item, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val semester = list[position]
        holder.title.text = semester.semester
        holder.subtitle.text = semester.semesterSubtitle.orEmpty()
        fragment.theme.getStyle("transcript_list_semester")?.let { holder.title.setStyle(it) }
        // Without this, a recycled holder would keep the previous semester's rows and append these
        // after them.
        holder.subjects.removeAllViews()
        semester.subjects.forEach { subject ->
            val row = LayoutInflater.from(context).inflate(R.layout.transcript_subject_item, holder.subjects, false)
            row.findViewById<MooText>(R.id.subject_name).text = subject.name
            // Joins only the parts present: code MAT101 with subtitle Algebra gives "MAT101 ·
            // Algebra", and code alone gives "MAT101".
            row.findViewById<MooText>(R.id.subject_subtitle).text =
                listOfNotNull(subject.code, subject.subjectSubtitle).joinToString(" · ")
            // One line per extra entry, for example "Credits: 5" and "Section: 2" on two lines.
            row.findViewById<MooText>(R.id.subject_more_info).text =
                subject.moreInfo.joinToString("\n") { "${it.key}: ${it.value}" }
            val grade = row.findViewById<MooText>(R.id.subject_grade)
            grade.text = subject.grade.value
            // The grade is styled only when it names a style and the theme has that style;
            // otherwise the freshly inflated row keeps its layout's style.
            subject.grade.style?.let { fragment.theme.getStyle(it) }?.let { grade.setStyle(it) }
            holder.subjects.addView(row)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: MooText = itemView.findViewById(R.id.semester_title)
        val subtitle: MooText = itemView.findViewById(R.id.semester_subtitle)
        val subjects: LinearLayout = itemView.findViewById(R.id.semester_subjects)
    }
}
