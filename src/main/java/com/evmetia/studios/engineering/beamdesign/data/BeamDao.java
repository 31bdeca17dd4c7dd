/*
 * Reads and writes rows of the strength and profiles tables on a given SQLiteDatabase. Most
 * methods are static and take the database as a parameter. query and loadRow unpack a
 * BeamContract.TableQuery into the underlying db.query call, and loadRowInto copies the first
 * matching row into an Object array laid out as id, label, then the numeric columns. The dimension
 * getters read that array by fixed index. Insert, update and delete build ContentValues and
 * id-based where clauses themselves, while the instance form holds its own database for the
 * seeding methods DatabaseHelper calls during table creation.
 */
package com.evmetia.studios.engineering.beamdesign.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evmetia.studios.engineering.beamdesign.data.BeamContract.ProfileColumns;
import com.evmetia.studios.engineering.beamdesign.data.BeamContract.StrengthColumns;

public class BeamDao {
    /**
     * Used only by the private save methods and the seed methods; the static methods ignore it and
     * use their db parameter.
     */
    private SQLiteDatabase db;

    public BeamDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Runs the full query and returns its row count, closing the cursor before returning; with
     * strengthQuery this counts every strength row.
     */
    public static int count(SQLiteDatabase db, BeamContract.TableQuery tableQuery){
        Cursor c = query(db, tableQuery);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Four slots match the four strength columns; they stay null if no row has this id.
     */
    public static Object [] loadStrength(SQLiteDatabase db, int id){
        Object[] values = new Object[4];
        BeamContract.TableQuery tableQuery = BeamContract.strengthRowQuery(id);
        loadRow(db, tableQuery, values);
        return values;

    }

    /**
     * Six slots match the profile columns, so the result can go straight to getDimensions.
     */
    public static Object [] loadProfile(SQLiteDatabase db, int id){
        Object[] values = new Object[6];
        BeamContract.TableQuery tableQuery = BeamContract.profileRowQuery(id);
        loadRow(db, tableQuery, values);
        return values;

    }

    /**
     * @return the cursor position of the row with the given id, or -1 if not found
     */
    public static int findPosition(Cursor cursor, int id) {
        int position = -1;
        // When id is -1 the method returns -1 without touching the cursor; otherwise it scans from
        // the first row.
        if (id!=-1) {
            cursor.moveToFirst();
            boolean found = true;
            while (found) {
                // Column 0 is _id in both column arrays, so the raw row id is compared here.
                int rowId = cursor.getInt(0);
                if (rowId == id) {
                    position = cursor.getPosition();
                    break;
                }
                found = cursor.moveToNext();
            }
            // Rewinds to the first row whether or not a match was found, so the caller gets a
            // position back with the cursor reset to the start.
            cursor.moveToFirst();
        }
        return position;
    }

    public static Cursor query(SQLiteDatabase db, BeamContract.TableQuery tableQuery){
        String tableName = tableQuery.getTableName();
        String[] columns = tableQuery.getColumns();
        String selection = tableQuery.getSelection();
        String[] selectionArgs = tableQuery.getSelectionArgs();
        String orderBy = tableQuery.getOrderBy();
        return queryTable(db, tableName, columns, selection, selectionArgs, orderBy);
    }



    /**
     * Grouping and having are always null; only selection and order vary.
     */
    public static Cursor queryTable(SQLiteDatabase db, String tableName, String[] columns, String selection, String[] selectionArgs, String orderBy){
        return db.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * Copies the first matching row into values (id, label, then double columns)
     * and returns the number of matching rows.
     */
    public static int loadRowInto(SQLiteDatabase db, String tableName, String[] columns, String selection, String[] selectionArgs, String orderBy, Object[] values){
        int i;
        // The array length, not the column list, decides how many columns are copied, so values
        // must not be longer than the query's column array.
        int numberOfColumns = values.length;
        int count = 0;
        Cursor cursor = queryTable(db, tableName, columns, selection, selectionArgs, orderBy);
            // All matching rows are counted, not just the one copied, so a result of 0 tells the
            // caller the id matched nothing and values was left as it was.
            count = cursor.getCount();
                if (cursor != null) {
                    // From the cursor's starting position, moveToNext lands on the first row; only
                    // that row is copied and any further matches are ignored.
                    if (cursor.moveToNext()) {
                        values[0] = cursor.getInt(0);
                        values[1] = cursor.getString(1);
                        // Every column from index 2 on is read as a double, matching the REAL
                        // numeric columns of both tables.
                        for (i = 2; i < numberOfColumns; i++) {
                            values[i] = cursor.getDouble(i);
                        }
                    }
                } else {
                    //No cursor returned, perform query over all rows
                    Cursor allRowsCursor = db.query(tableName, columns, null, null, null, null, orderBy);
                    if (allRowsCursor.moveToNext()) {
                        values[0] = cursor.getInt(0);
                        values[1] = cursor.getString(1);
                        for (i = 2; i < numberOfColumns; i++) {
                            values[i] = cursor.getDouble(i);
                        }
                    }
                    allRowsCursor.close();
                }
            cursor.close();
            return count;
    }






    /**
     * Unpacks the query description and delegates to loadRowInto, returning the number of matching
     * rows.
     */
    public static int loadRow(SQLiteDatabase db, BeamContract.TableQuery tableQuery, Object[] values){
        String tableName = tableQuery.getTableName();
        String[] columns = tableQuery.getColumns();
        String selection = tableQuery.getSelection();
        String[] selectionArgs = tableQuery.getSelectionArgs();
        String orderBy = tableQuery.getOrderBy();
        return loadRowInto(db, tableName, columns, selection, selectionArgs, orderBy, values);
    }


    /**
     * Index 3 is b in ProfileColumns order (id, label, h, b, tw, tf). The cast unboxes a Double
     * and throws if the slot is still null because no row was loaded.
     */
    public static double getB(Object[] values){
        return (double) values[3];
    }
    public static double getH(Object[] values){
        return (double) values[2];
    }
    public static double getTf(Object[] values){
        return (double) values[5];
    }
    public static double getTw(Object[] values){
        return (double) values[4];
    }

    /**
     * Returns the four dimensions in h, b, tw, tf order, which follows the column order rather
     * than the order the getters are declared in.
     */
    public static double[] getDimensions(Object[] values){
        double h, b, tw, tf;
        h = getH(values);
        b = getB(values);
        tw = getTw(values);
        tf = getTf(values);
        double[] beamDimension = new double[]{h, b, tw, tf};
        return beamDimension;
    }


    public static int insertStrength (SQLiteDatabase db, String label, double mFy, double mFu){
        int id = 0;

        ContentValues values = new ContentValues();
        values.put("label", label);
        values.put("mFy", mFy);
        values.put("mFu", mFu);

        // db.insert returns the new row id, or -1 when the insert fails; the long is narrowed to
        // int here.
        id = (int) db.insert(BeamContract.strengthQuery.getTableName(), null, values);
        return id;
    }

    /**
     * The same insert as insertStrength, but through the held database and without returning the
     * id; seedStrengths uses it.
     */
    private void saveStrength(String label, double mFy, double mFu) {
        ContentValues values = new ContentValues();
        values.put("label", label);
        values.put("mFy", mFy);
        values.put("mFu", mFu);

        db.insert(BeamContract.strengthQuery.getTableName(), null, values);
    }

    public static int insertProfile (SQLiteDatabase db, String label, double h, double b, double tw, double tf){
        int id = 0;

        ContentValues values = new ContentValues();
        values.put("label", label);
        values.put("h", h);
        values.put("b", b);
        values.put("tw", tw);
        values.put("tf", tf);

        id = (int) db.insert(BeamContract.profileQuery.getTableName(), null, values);
        return id;
    }

    private void saveProfile(String label, double h, double b, double tw, double tf) {
        ContentValues values = new ContentValues();
        values.put("label", label);
        values.put("h", h);
        values.put("b", b);
        values.put("tw", tw);
        values.put("tf", tf);

        db.insert(BeamContract.profileQuery.getTableName(), null, values);
    }

    public static void updateStrength (SQLiteDatabase db, int id, String label, double mFy, double mFu){
        ContentValues values = new ContentValues();
        values.put("label", label);
        values.put("mFy", mFy);
        values.put("mFu", mFu);

        // Built by hand rather than through TableQuery, so " = ? " is written out here, with the
        // id bound as an argument.
        String where = StrengthColumns._ID +" = ? ";
        String[] whereArgs = new String[]{
                Integer.toString(id)
        };


        // The count of updated rows is discarded, so an id with no matching row changes nothing
        // and reports nothing.
        db.update(BeamContract.strengthQuery.getTableName(), values, where, whereArgs);
    }

    public static void updateProfile (SQLiteDatabase db, int id, String label, double h, double b, double tw, double tf){
        ContentValues values = new ContentValues();
        values.put("label", label);
        values.put("h", h);
        values.put("b", b);
        values.put("tw", tw);
        values.put("tf", tf);

        String where = ProfileColumns._ID +" = ? ";
        String[] whereArgs = new String[]{
                Integer.toString(id)
        };


        db.update(BeamContract.profileQuery.getTableName(), values, where, whereArgs);
    }

    /**
     * Deletes the strength row with this id; a missing id deletes nothing.
     */
    public static void deleteStrength(SQLiteDatabase db, int id){
        String where = StrengthColumns._ID +" = ? ";
        String[] whereArgs = new String[]{
                Integer.toString(id)

        };
        db.delete(BeamContract.strengthQuery.getTableName(), where, whereArgs);
    }

    public static void deleteProfile(SQLiteDatabase db, int id){
        String where = ProfileColumns._ID +" = ? ";
        String[] whereArgs = new String[]{
                Integer.toString(id)

        };
        db.delete(BeamContract.profileQuery.getTableName(), where, whereArgs);
    }


    /**
     * Inserts twenty fixed grades in order, so in a freshly created table they receive ids 1 to 20
     * in the order listed.
     */
    public void seedStrengths() {
        saveStrength("ASTM A36", 250, 400);
        saveStrength("ASTM A529 Gr:50", 345, 485);
        saveStrength("ASTM A529 Gr:55", 380, 485);
        saveStrength("ASTM A572 Gr:42", 290, 415);
        saveStrength("ASTM A572 Gr:50", 345, 450);
        saveStrength("ASTM A572 Gr:55", 380, 485);
        saveStrength("ASTM A572 Gr:60", 415, 520);
        saveStrength("ASTM A572 Gr:65", 450, 550);
        saveStrength("ASTM A588", 345, 485);
        saveStrength("ASTM A709 Gr:36", 250, 400);
        saveStrength("ASTM A709 Gr:50", 345, 450);
        saveStrength("SNI BJ 34", 210, 340);
        saveStrength("SNI BJ 37", 240, 370);
        saveStrength("SNI BJ 41", 250, 410);
        saveStrength("SNI BJ 50", 290, 500);
        saveStrength("SNI BJ 55", 410, 550);
        saveStrength("JIS SS330", 195, 330);
        saveStrength("JIS SS400", 235, 400);
        saveStrength("JIS SS490", 275, 490);
        saveStrength("JIS SS540", 390, 540);

    }

    /**
     * Each label repeats its four numbers in the same h, b, tw, tf order as the arguments. In a
     * fresh table these twenty-nine rows get ids 1 to 29, with the IWF rows first.
     */
    public void seedProfiles(){
        saveProfile("IWF 150 x 75 x 5 x 7", 150, 75, 5, 7);
        saveProfile("IWF 148 x 100 x 6 x 9", 148, 100, 6, 9);
        saveProfile("IWF 198 x 99 x 4.5 x 7", 198, 99, 4.5, 7);
        saveProfile("IWF 194 x 150 x 6 x 9", 194, 150, 6, 9);
        saveProfile("IWF 200 x 100 x 5.5 x 8", 200, 100, 5.5, 8);
        saveProfile("IWF 248 x 124 x 5 x 8", 248, 124, 5, 8);
        saveProfile("IWF 250 x 125 x 6 x 9", 250, 125, 6, 9);
        saveProfile("IWF 298 x 149 x 5.5 x 8", 298, 149, 5.5, 8);
        saveProfile("IWF 300 x 150 x 6.5 x 9", 300, 150, 6.5, 9);
        saveProfile("IWF 346 x 174 x 6 x 9", 346, 174, 6, 9);
        saveProfile("IWF 350 x 175 x 7 x 11", 350, 175, 7, 11);
        saveProfile("IWF 396 x 199 x 7 x 11", 396, 199, 7, 11);
        saveProfile("IWF 400 x 200 x 8 x 13", 400, 200, 8, 13);
        saveProfile("IWF 450 x 200 x 9 x 14", 450, 200, 9, 14);
        saveProfile("IWF 500 x 200 x 10 x 16", 500, 200, 10, 16);
        saveProfile("IWF 600 x 200 x 11 x 17", 600, 200, 11, 17);
        saveProfile("IWF 588 x 300 x 12 x 20", 588, 300, 12, 20);
        saveProfile("IWF 700 x 300 x 13 x 24", 700, 300, 13, 24);
        saveProfile("IWF 800 x 300 x 14 x 26", 800, 300, 14, 26);
        saveProfile("IWF 900 x 300 x 16 x 28", 900, 300, 16, 28);

        saveProfile("HWF 100 x 100 x 6 x 8", 100, 100, 6, 8);
        saveProfile("HWF 125 x 125 x 6.5 x 9" , 125, 125, 6.5, 9);
        saveProfile("HWF 150 x 150 x 7 x 10", 150, 150, 7, 10);
        saveProfile("HWF 175 x 175 x 7.5 x 11", 175, 175, 7.5, 11);
        saveProfile("HWF 200 x 200 x 8 x 12", 200, 200, 8, 12);
        saveProfile("HWF 250 x 250 x 9 x 14", 250, 250, 9, 14);
        saveProfile("HWF 300 x 300 x 10 x 15", 300, 300, 10, 15);
        saveProfile("HWF 350 x 350 x 12 x 19", 350, 350, 12, 19);
        saveProfile("HWF 400 x 400 x 13 x 21", 400, 400, 13, 21);
    }
}
