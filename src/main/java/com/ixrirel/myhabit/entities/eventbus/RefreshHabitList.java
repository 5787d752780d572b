/*
 * Empty signal; HabitListFragment reloads its habits from the database whenever it receives one.
 */
package com.ixrirel.myhabit.entities.eventbus;

public class RefreshHabitList {
}
