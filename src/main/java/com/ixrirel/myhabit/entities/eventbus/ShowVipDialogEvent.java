/*
 * Signal with no fields, so a receiver can act only on its type.
 */
package com.ixrirel.myhabit.entities.eventbus;

public class ShowVipDialogEvent {
}
