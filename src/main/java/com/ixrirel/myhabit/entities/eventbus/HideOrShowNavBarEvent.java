/*
 * Flag-only event; its hide field starts false until the sender sets it.
 */
package com.ixrirel.myhabit.entities.eventbus;

public class HideOrShowNavBarEvent {
    public boolean hide=false;

}
