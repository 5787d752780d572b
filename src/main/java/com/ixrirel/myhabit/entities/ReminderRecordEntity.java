package com.ixrirel.myhabit.entities;

/*
 * 习惯的提醒记录
 */
public class ReminderRecordEntity {
   }
