/*
 * Presenter base holding the view and the model it works with.
 */
package com.galmetra.android.defaults.app.business.base;

public abstract class BaseMVPPresenter<V, M> {
    /**
     * Never cleared: the activities start their last saves while being destroyed (ElsDetailAliActivity.destroyPlayer()
     * runs writeRecordWhileClose before super.onDestroy()) and those answers still call mView.hideProgress().
     */
    protected V mView;
    protected M mModel;

    public void attachView(V view) {
        mView = view;
        // The model is made after the view is stored, and a new model is made on every attach.
        mModel = initModel();
    }

    protected abstract M initModel();
}
