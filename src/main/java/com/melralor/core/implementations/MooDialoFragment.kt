/*
 * A base dialog fragment, deprecated in favour of MooDialogFragment, that looks up a theme, a
 * module name, strings and images for the module and template of its templateController. Each
 * lookup reads the session's current role. When the module id contains "_ROLE", the id is cut at
 * the last such occurrence, so role-specific modules use their base module's resources.
 */
package com.melralor.core.implementations

import androidx.fragment.app.DialogFragment
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme

@Deprecated("Use MooDialogFragment instead", ReplaceWith("MooDialogFragment.newInstance(moduleId, templateId, argsBuilder)", "com.melralor.core.implementations.MooDialogFragment"))
open class MooDialoFragment : DialogFragment() {

    lateinit var templateId: String
    /**
     * Must be assigned before moduleName, getString or getImage is read, since each of them
     * dereferences it.
     */
    lateinit var templateController: MooDialogTemplateController

    /**
     * Evaluated once, on first access. If the controller was not set by then, the default MooTheme
     * is cached and kept even after the controller is assigned later.
     */
    val theme: MooTheme by lazy {
        if (::templateController.isInitialized) {
            MooTheme(templateController.moduleController.moduleId, templateController.id)
        } else {
            MooTheme()
        }
    }

    /**
     * Recomputed on every read, so it follows the session's role at that moment.
     */
    val moduleName: String
        get() {
            var moduleName = ""

            val ROLE = templateController.moduleController.session.currentRole.name

            // Test to see if a module's role is specific.
            if (templateController.moduleController.moduleId.toString().contains("_$ROLE")) {

                // Role-specific ids lose only the role suffix, so "grades_STUDENT" with role
                // STUDENT resolves as "grades" and "a_b_STUDENT" as "a_b".
                val frontModuleID = (templateController.moduleController.moduleId).substringBeforeLast("_$ROLE")

                moduleName = MooResources.getMooString(frontModuleID)

            } else {

                moduleName = MooResources.getMooString("${templateController.moduleController.moduleId}")
            }

            MooLog.d("MooActivity", "" + moduleName)

            return moduleName
        }

    fun getString(key: String): String {
        var res: String
        val ROLE = templateController.moduleController.session.currentRole.name
        if (templateController.moduleController.moduleId.toString().contains("_$ROLE")) {
            val frontModuleID = (templateController.moduleController.moduleId).substringBeforeLast("_$ROLE")
            // The lookup is keyed by base module id, template id and key, so the same key can
            // resolve differently per template.
            res = MooResources.getMooString(frontModuleID, templateController.id, key)
        } else {
            res = MooResources.getMooString("${templateController.moduleController.moduleId}", templateController.id, key)
        }
        return res
    }

    fun getImage(key: String): Int {
        val ROLE = templateController.moduleController.session.currentRole.name
        // Same role-suffix handling as getString, so images resolve under the base module id.
        if (templateController.moduleController.moduleId.toString().contains("_$ROLE")) {
            val frontModuleID = (templateController.moduleController.moduleId).substringBeforeLast("_$ROLE")
            return MooResources.getMooImage(frontModuleID, templateController.id, key)
        }
        // Without a role suffix, the full module id is used unchanged; for example, "grades" stays
        // "grades".
        return MooResources.getMooImage("${templateController.moduleController.moduleId}", templateController.id, key)
    }

}
