/*
 * SQLite helper for the FakeChat.db database at schema version 1, which builds a users table and a
 * groups table when the database is first created. A synchronized getInstance hands out one shared
 * helper built from the context of its first call.
 */
package com.dorvibex.fakechat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天的数据库
 */
public class ChatDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The DAO filters on user_role, where -1 marks the current user; the groups table keeps
     * group_user as text holding a JSON list of member ids.
     */
    private String usersTableSql = "CREATE TABLE users(user_id INTEGER PRIMARY KEY AUTOINCREMENT,users TEXT," +
            "user_name TEXT,user_head TEXT,user_state INTEGER,user_head_type INTEGER,user_role INTEGER)";

    private String groupsTableSql = "CREATE TABLE groups(group_id INTEGER PRIMARY KEY AUTOINCREMENT,group_name TEXT" +
            ",group_icon TEXT,group_user TEXT)";

    public static ChatDatabaseHelper instance;

    public static synchronized ChatDatabaseHelper getInstance(Context context){
        if (instance == null){
            instance = new ChatDatabaseHelper(context);
        }
        return instance;
    }

    public ChatDatabaseHelper(Context context) {
        //数据库名
        super(context, "FakeChat.db",null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(usersTableSql);
        db.execSQL(groupsTableSql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
