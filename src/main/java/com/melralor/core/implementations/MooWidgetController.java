package com.melralor.core.implementations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melralor.core.implementations.configuration.TemplateConfiguration;

/**
 * Base controller of a widget (a card shown by a host such as the dashboard). Created by
 * {@link MooFactory} from the widget's configuration entry; the module controller sets the
 * module controller and the context.
 */
public abstract class MooWidgetController {

    @NonNull
    private final TemplateConfiguration configuration;

    private MooModuleController moduleController;

    @Nullable
    private MooContext context;

    public MooWidgetController(@NonNull TemplateConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Configuration entry of the widget.
     */
    @NonNull
    public TemplateConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Module controller that created this widget.
     */
    @NonNull
    public MooModuleController getModuleController() {
        return moduleController;
    }

    public void setModuleController(@NonNull MooModuleController moduleController) {
        this.moduleController = moduleController;
    }

    /**
     * Context the widget was requested with.
     */
    @Nullable
    public MooContext getContext() {
        return context;
    }

    public void setContext(@Nullable MooContext context) {
        this.context = context;
    }

    /**
     * The widget to show, or null when the controller has none.
     */
    @Nullable
    public MooWidget getWidget() {
        return null;
    }
}
