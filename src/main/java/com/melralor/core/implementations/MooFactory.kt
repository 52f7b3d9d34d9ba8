package com.melralor.core.implementations

import com.melralor.core.implementations.configuration.TemplateConfiguration

/**
 * Creates template, widget and dialog controllers from the class named in their configuration
 * entry; each has a single constructor taking its [TemplateConfiguration].
 */
class MooFactory {

    /**
     * @return the template controller, or null when its class is missing or unusable
     */
    fun createTemplate(conf: TemplateConfiguration): MooTemplateController? = create(conf)

    /**
     * @return the widget controller, or null when its class is missing or unusable
     */
    fun createWidget(conf: TemplateConfiguration): MooWidgetController? = create(conf)

    /**
     * @return the dialog template controller; throws [MooException] when it can't be created
     */
    fun createDialogTemplate(conf: TemplateConfiguration): MooDialogTemplateController =
        create(conf) ?: throw MooException("Dialog template '${conf.id}' could not be created.")

    private inline fun <reified T> create(conf: TemplateConfiguration): T? =
        instantiate(conf.className, TemplateConfiguration::class.java, conf) as? T

    companion object {
        const val TAG = "MooFactory"

        /**
         * Creates [className] through its constructor taking one [argType].
         * @return the instance, or null (logged) when the class is missing or its constructor fails
         */
        internal fun <A> instantiate(className: String?, argType: Class<A>, arg: A): Any? =
            try {
                Class.forName(className ?: throw MooException("No class configured"))
                    .getConstructor(argType).newInstance(arg)
            } catch (e: Exception) {
                MooLog.e(TAG, "Can't create '$className'", e)
                null
            } catch (e: LinkageError) {
                MooLog.e(TAG, "Can't load '$className'", e)
                null
            }
    }
}
