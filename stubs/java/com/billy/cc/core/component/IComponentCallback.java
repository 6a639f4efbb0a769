// Stand-in for com.billy.cc.core.component.IComponentCallback of the CC component bus (com.billy.cc:cc).
package com.billy.cc.core.component;

/** Receives the result of {@link CC#callAsync}. */
public interface IComponentCallback {
    void onResult(CC cc, CCResult result);
}
