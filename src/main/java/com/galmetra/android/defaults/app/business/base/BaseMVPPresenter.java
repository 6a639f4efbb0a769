package com.galmetra.android.defaults.app.business.base;

public abstract class BaseMVPPresenter<V, M> {
    protected V mView;
    protected M mModel;

    public void attachView(V view) {
        mView = view;
        mModel = initModel();
    }

    protected abstract M initModel();

    /**
     * Keeps mView: the activities start their last saves while being destroyed (ElsDetailAliActivity.destroy()
     * runs writeRecordWhileClose before super.onDestroy()) and those answers still call mView.hideProgress().
     */
    public void detachView() {
    }
}
