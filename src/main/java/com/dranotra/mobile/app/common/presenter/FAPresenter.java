package com.dranotra.mobile.app.common.presenter;

import androidx.annotation.StringRes;

import com.dranotra.mobile.app.appstate.Model;

/**
 * Extension of {@link BaseFAPresenter}. (Almost no added functionality)
 * @param <V> the class that extends {@link ViewInterface}
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class FAPresenter<V extends FAPresenter.ViewInterface> extends BaseFAPresenter<V> {
    /**
     * Link/Reference to the {@link Model} behind the application
     */
    private final Model model;

    /**
     * Constructor. Requires a reference to the {@link Model} application state
     * @param model - the application's central state
     */
    public FAPresenter(Model model) {
        // No state besides the model. Everything else comes from BaseFAPresenter.
        super();
        this.model = model;
    }

    //region getters

    public Model getModel() {
        // The same Model instance that was passed to the constructor. It is not copied.
        return model;
    }
    //endregion

    public interface ViewInterface extends BaseFAPresenter.ViewInterface {
        /**
         * The view must support both a literal message and a string resource id, so presenters can
         * report either form.
         */
        void showErrorDialog(String message);
        void showErrorDialog(@StringRes int messageRes);
    }
}
