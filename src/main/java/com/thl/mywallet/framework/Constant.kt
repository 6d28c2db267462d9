/*
 * Holds shared string constants in a companion object: asset-relative paths for images and JSON
 * files, and plain string keys and values for wallet types, dates, alarm time, operation results
 * and type data.
 */
package com.thl.mywallet.framework

class Constant {

    companion object {
        /**
         * file::/android_asset/......
         */
        const val IMG = "img/"
        /**
         * Like IMG, these paths are relative to the android_asset root, so a caller must open them
         * from assets rather than from the file system.
         */
        const val JSON_ADD_TYPE = "json/add_type.json"
        const val JSON_DEFAULT_INCOME = "json/default_income.json"
        const val JSON_DEFAULT_EXPENSES = "json/default_expenses.json"

        /**
         * 钱包支出类型
         */
        const val WALLET_TYPE = "wallet_type"
        const val INCOME = "income"
        const val EXPENSES = "expenses"

        /**
         * 时间
         */
        const val YEAR = "year"
        const val MONTH = "month"

        /**
         * 报警时间，提醒记录
         */
        const val ALARM_TIME = "alarm_time"

        /**
         * 操作结果
         */
        const val ADD_RECORD_SUCCESS = "add_record_success"
        const val DELETE_RECORD_SUCCESS = "delete_record_success"
        const val UPDATE_RECORD_SUCCESS = "update_record_success"

        const val RECORD_DATA = "record_data"

        /**
         * 类型数据
         */
        const val INCOME_TYPE_DATA = "income_type_data"
        const val EXPENSES_TYPE_DATA = "expenses_type_data"
        const val ADD_INCOME_TYPE_DATA = "add_income_type_data"
        const val ADD_EXPENSES_TYPE_DATA = "add_expenses_type_data"
    }
}
