/*
 * Keeps the one view a presenter drives and calls hooks around attach and detach. Subclasses
 * override onAttachView and onDetachView and read getView, which returns null outside those
 * bounds.
 */
package com.dranotra.mobile.app.common.presenter;

/**
 * Base of every presenter: holds the attached view and tells subclasses when it comes and goes.
 * @param <V> the view the presenter drives
 */
public class BaseFAPresenter<V extends BaseFAPresenter.ViewInterface> {
    /**
     * The attached view, or null while detached.
     */
    private V view;

    public BaseFAPresenter() {
    }

    /**
     * The view is stored before onAttachView runs, so the hook can use it. Attaching again
     * replaces the earlier view without calling onDetachView.
     */
    public void attachView(V view) {
        this.view = view;
        onAttachView();
    }

    public void detachView() {
        // Subclasses still see the view in onDetachView; it is cleared afterwards.
        onDetachView();
        this.view = null;
    }

    /**
     * Null while no view is attached.
     */
    public V getView() {
        return view;
    }

    public void onAttachView() {
    }

    public void onDetachView() {
    }

    public interface ViewInterface {
    }
}
