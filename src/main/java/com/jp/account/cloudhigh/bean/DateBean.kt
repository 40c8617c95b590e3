/*
 * Gives ArrayList<DateBeanItem> its own class name, so code can refer to a list of bill items
 * without writing the generic type.
 */
package com.jp.account.cloudhigh.bean

class DateBean : java.util.ArrayList<DateBeanItem>()
