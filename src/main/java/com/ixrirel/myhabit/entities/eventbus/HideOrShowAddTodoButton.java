/*
 * Flag-only event; its isShow field starts true unless the sender changes it.
 */
package com.ixrirel.myhabit.entities.eventbus;

public class HideOrShowAddTodoButton {
    public boolean isShow=true;
}
