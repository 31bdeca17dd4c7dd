/*
 * Holds the table layouts and prebuilt query descriptions for the strength and profiles tables.
 * Each column array fixes the order in which BeamDao reads a row: _ID at index 0, label at index
 * 1, then the numeric columns. TableQuery bundles the arguments for a query call, and the
 * row-query factories build one that matches a single _ID.
 */
package com.evmetia.studios.engineering.beamdesign.data;

import android.provider.BaseColumns;

/**
 * Static Db class that will contain all constants regarding accessing the Db.
 */
public class BeamContract {


    /**
     * The column order here must match the layout loadStrength expects; there are four entries, so
     * it allocates a four-slot array.
     */
    public static final class StrengthColumns implements BaseColumns{
        public static final String[] columns = new String[]{
                _ID,
                "label",
                "mFy",
                "mFu"
        };
    }

    /**
     * Six entries. getH, getB, getTw and getTf in BeamDao read slots 2 to 5, so reordering these
     * names changes which dimension each getter returns.
     */
    public static final class ProfileColumns implements BaseColumns {
        public static final String[] columns = new String[]{
                _ID,
                "label",
                "h",
                "b",
                "tw",
                "tf"
        };
    }

    public static class TableQuery{
        private String tableName;
        private String[] columns;
        private String selection;
        private String[] selectionArgs;
        private String orderBy;

        public TableQuery(String tableName, String[] columns, String selection, String[] selectionArgs, String orderBy) {
            this.tableName = tableName;
            this.columns = columns;
            // selection is passed as a bare column name and " = ?" is appended here, so "_id"
            // becomes "_id = ?"; null stays null, meaning no filter.
            this.selection = selection == null ? null : selection + " = ?";
            this.selectionArgs = selectionArgs;
            this.orderBy = orderBy;
        }

        public String[] getColumns() {
            return columns;
        }

        public String getOrderBy() {
            return orderBy;
        }

        public String getSelection() {
            return selection;
        }

        public String[] getSelectionArgs() {
            return selectionArgs;
        }

        public String getTableName() {
            return tableName;
        }
    }

    /**
     * Selects every strength row in _ID order; profileQuery below does the same for profiles.
     */
    public static final TableQuery strengthQuery = new TableQuery(
            "strength",
            StrengthColumns.columns,
            null,
            null,
            StrengthColumns._ID
    );

    public static final TableQuery profileQuery = new TableQuery(
            "profiles",
            ProfileColumns.columns,
            null,
            null,
            ProfileColumns._ID
    );

    /**
     * For id 7 this gives selection "_id = ?" with argument "7", so the number is bound as an
     * argument rather than spliced into the SQL.
     */
    public static final TableQuery strengthRowQuery (int id){
        String where = StrengthColumns._ID;
        String[] whereArgs = new String[]{
                Integer.toString(id)

        };
        return new TableQuery("strength", StrengthColumns.columns, where, whereArgs, StrengthColumns._ID);
    }

    /**
     * Same as strengthRowQuery, but for the profiles table.
     */
    public static final TableQuery profileRowQuery (int id){
        String where = ProfileColumns._ID;
        String[] whereArgs = new String[]{
                Integer.toString(id)

        };
        return new TableQuery("profiles", ProfileColumns.columns, where, whereArgs, ProfileColumns._ID);
    }

}
