/*
 * Holds the table and column names shared by the SQL helper that creates the tables and the code
 * that queries them.
 */
package com.welrinia.events.sql;

public class WelriniaSchemaContract {

    /**
     * A private constructor so the class is only a namespace for constants.
     */
    private WelriniaSchemaContract() {
    }

    public static class RequestDataTable {
        public static final String TABLE_NAME = "request";
        public static final String API_PATH = "path";
        public static final String HEADERS = "headers";
        public static final String PARAMETERS = "parameters";
        public static final String LOCAL_ID = "localid";
        /**
         * Stores the text "true" or "false", not a boolean.
         */
        public static final String CAN_SEND = "cansend";
        public static final String ERROR_RESULT = "error";
        public static final String METHOD_TYPE = "type";
    }

    public static class ResponseDataTable {
        public static final String TABLE_NAME = "response";
        public static final String RESPONSE_DATA = "data";
        public static final String API_PATH = "path";
    }
}
