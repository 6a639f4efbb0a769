/*
 * Base activity that builds its presenter in onCreate, binds views through ButterKnife whenever a
 * layout resource is set, and shows messages and errors as short toasts.
 */
package com.galmetra.android.defaults.app.business.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;

import butterknife.ButterKnife;

public abstract class BaseMVPActivity<P extends BaseMVPPresenter<?, ?>> extends FragmentActivity {
    protected Context mContext;
    protected P mPresenter;

    protected abstract P initPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The presenter exists only from here on; the subclass's initPresenter already sees
        // mContext.
        mPresenter = initPresenter();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding after inflation lets annotated views resolve; content set any other way is not
        // bound.
        ButterKnife.bind(this);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showErrorMessage(AppErrorInfo errorInfo) {
        // Shows only the message text of the error.
        showToast(errorInfo.getMessage());
    }
}
