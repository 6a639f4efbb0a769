// Stand-in for com.billy.cc.core.component.IComponent of the CC component bus (com.billy.cc:cc).
package com.billy.cc.core.component;

/** A component reached by name through {@link CC}. */
public interface IComponent {
    String getName();

    /** @return true when the result will be sent later through {@link CC#sendCCResult}. */
    boolean onCall(CC cc);
}
