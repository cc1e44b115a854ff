/*
 * Stores saved questions with their answers and image links in a local SQLite table named notes
 * and reads them back. Each insert, paged read, delete and lookup by image opens the helper's
 * database and closes it when done. Rows get an autoincremented id and an insertion timestamp
 * filled in by SQLite, and getQuestions pages newest first, using the id of the last row shown to
 * fetch the next page.
 */
package com.zalratec.aiastrologer.misc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalratec.aiastrologer.bean.QuestionDetail;

import java.util.ArrayList;
import java.util.List;

public class NotesDatabaseHelper extends SQLiteOpenHelper {

    public NotesDatabaseHelper(Context context) {
        // Sets the database name and schema version 1; raising the version triggers onUpgrade.
        super(context, "AstrosageNow", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String create = "CREATE TABLE notes(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "question TEXT," +
                "answer TEXT," +
                "imageurl TEXT," +
                "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)";
        db.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards the notes table with every saved row, then rebuilds it empty through
        // onCreate.
        db.execSQL("DROP TABLE IF EXISTS notes");
        onCreate(db);
    }

    public long insertQuestion(QuestionDetail question) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValue = new ContentValues();
        contentValue.put("question", question.getQuestion());
        contentValue.put("answer", question.getAnswer());
        contentValue.put("imageurl", question.getImageUrl());
        // insert returns the new row id, or -1 if the row could not be inserted.
        long id = database.insert("notes", null, contentValue);
        database.close();
        return id;
    }

    public QuestionDetail getQuestion(long id) {
        QuestionDetail questionDetail = new QuestionDetail();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("notes", new String[]{"id", "question", "answer", "imageurl",
                        "timestamp"}, "id=?",
                new String[]{String.valueOf(id)}, null, null, null,
                null);
        // If no row matches the id, moveToFirst finds nothing and the column reads below throw
        // instead of returning an empty object.
        if (cursor != null)
            cursor.moveToFirst();
        questionDetail.setId(cursor.getInt(cursor.getColumnIndex("id")));
        questionDetail.setQuestion(cursor.getString(cursor
                .getColumnIndex("question")));
        questionDetail.setAnswer(cursor
                .getString(cursor.getColumnIndex("answer")));
        questionDetail.setImageUrl(cursor
                .getString(cursor.getColumnIndex("imageurl")));
        questionDetail.setTimeStamp(cursor.getString(cursor
                .getColumnIndex("timestamp")));
        cursor.close();
        return questionDetail;
    }

    public List<QuestionDetail> getQuestions(int pageSize, long lastId) {
        List<QuestionDetail> questionDetailList = new ArrayList<QuestionDetail>();
        String selectQuery = "";
        // A lastId of -1 requests the first page; otherwise only rows with a smaller id are taken.
        // With pageSize 10, a first page ending at id 41 is followed by a call with lastId 41,
        // which returns up to 10 rows with ids 40 and below. The order uses timestamp while the
        // filter uses id, so pages line up only while newer rows have both larger ids and later
        // timestamps.
        if (lastId != -1) {
            selectQuery = "SELECT  * FROM notes where id < " + lastId + " ORDER BY timestamp DESC  limit "
                    + pageSize;
        } else {
            selectQuery = "SELECT  * FROM notes ORDER BY timestamp DESC limit "
                    + pageSize;
        }
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        // moveToFirst is false on an empty result, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                QuestionDetail questionDetail = new QuestionDetail();
                questionDetail.setId(cursor.getInt(cursor
                        .getColumnIndex("id")));
                questionDetail.setQuestion(cursor.getString(cursor
                        .getColumnIndex("question")));
                questionDetail.setAnswer(cursor.getString(cursor
                        .getColumnIndex("answer")));
                questionDetail.setImageUrl(cursor.getString(cursor
                        .getColumnIndex("imageurl")));
                questionDetail.setTimeStamp(cursor.getString(cursor
                        .getColumnIndex("timestamp")));
                questionDetailList.add(questionDetail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return questionDetailList;
    }

    public void deleteQuestion(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("notes", "id = ?",
                new String[]{String.valueOf(id)});
        db.close();
    }

    public boolean existsByImageUrl(QuestionDetail questionDetail) {
        boolean exists = false;
        String selectQuery = "SELECT  * FROM notes WHERE  imageurl=?";
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null image URL into the text "null", so a question without an
        // image matches only rows whose imageurl holds that text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(questionDetail.getImageUrl())});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            exists = true;
        }
        cursor.close();
        db.close();
        return exists;
    }

}
