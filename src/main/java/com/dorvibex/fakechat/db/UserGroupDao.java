/*
 * Reads and writes the users and groups tables through one shared ChatDatabaseHelper, turning rows
 * into User and Group objects and back. Every method fetches a database from the helper into the
 * shared db field, runs a query, insert, update or delete, and closes any cursor it opened before
 * returning. A group's member ids are stored in one text column as a JSON array and parsed back
 * into a list on read, with an empty string standing for no members. The user whose role is -1 is
 * treated as the current user.
 */
package com.dorvibex.fakechat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.dorvibex.fakechat.bean.Group;
import com.dorvibex.fakechat.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the users and groups tables.
 */
public class UserGroupDao {

    private static UserGroupDao instance;

    /**
     * Overwritten at the start of every method with the helper's database, so no method depends on
     * a value left by another.
     */
    private SQLiteDatabase db;

    private ChatDatabaseHelper dbHelper;

    /**
     * Lazily builds one DAO around the shared helper; later calls return that instance and ignore
     * the context passed in.
     */
    public static final UserGroupDao getInstance(Context context){
        if (instance == null){
            instance = new UserGroupDao(ChatDatabaseHelper.getInstance(context));
        }
        return instance;
    }

    public UserGroupDao(ChatDatabaseHelper helper){
        dbHelper = helper;
    }

    /**
     * 获取当前用户
     */
    public User getCurrentUser(){
        db = dbHelper.getWritableDatabase();
        User resultUser = null;
        // Role -1 marks the current user. Only the first row the query returns is read, so any
        // other rows with role -1 are ignored, and null is returned when no such row exists.
        String[] selectionArgs = {String.valueOf(-1)};
        Cursor cursor = db.query("users",null,"user_role= ?",selectionArgs,null,null,null);
        if (cursor.moveToNext()){
            int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
            String userName = cursor.getString(cursor.getColumnIndex("user_name"));
            String userHead = cursor.getString(cursor.getColumnIndex("user_head"));
            int userState = cursor.getInt(cursor.getColumnIndex("user_state"));
            int headType = cursor.getInt(cursor.getColumnIndex("user_head_type"));
            resultUser = new User(userId,userName,userHead,userState,headType,-1);
        }
        cursor.close();
        return resultUser;
    }


    /**
     * 通过ID查询列表
     */
    public List<User> getUsersByIds(List<Integer> ids){
        // Runs one getUser query per id and keeps the list order. An id with no row adds a null
        // element, so the result always has ids.size() entries.
        List<User> users = new ArrayList<>();
        for (int i = 0;i < ids.size();i ++){
            users.add(getUser(ids.get(i)));
        }
        return users;
    }


    /**
     * 获取用户列表
     * @param containsMe 是否包含本人
     */
    public List<User> getUsers(boolean containsMe){
        List<User> users = new ArrayList<>();
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("users",null,null,null,null,null,null);
        while (cursor.moveToNext()){
            int role = cursor.getInt(cursor.getColumnIndex("user_role"));
            // With containsMe false, rows whose role is -1 are skipped; e.g. roles -1, 0 and 2
            // give two users, or three with containsMe true.
            if (containsMe || role != -1){
                int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
                String userName = cursor.getString(cursor.getColumnIndex("user_name"));
                String userHead = cursor.getString(cursor.getColumnIndex("user_head"));
                int userState = cursor.getInt(cursor.getColumnIndex("user_state"));
                int headType = cursor.getInt(cursor.getColumnIndex("user_head_type"));
                User user = new User(userId,userName,userHead,userState,headType,role);
                users.add(user);
            }
        }
        cursor.close();
        return users;
    }

    /**
     * 删除用户
     */
    public void deleteUser(int userId){
        db = dbHelper.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(userId)};
        // Deletes only the users row; the id stays in any group's JSON member list.
        db.delete("users","user_id= ?",selectionArgs);
    }

    /**
     * 添加群组
     */
    public void insertGroup(Group group){
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("group_name",group.getName());
        values.put("group_icon",group.getIcon());
        List<Integer> usersId = group.getUsersID();
        // A null or empty list is stored as an empty string and any other list as JSON, e.g. [3,
        // 5] becomes "[3,5]". The readers turn an empty string back into an empty list.
        String userIds = (usersId == null || usersId.isEmpty()) ? "" : JSON.toJSONString(usersId);
        values.put("group_user",userIds);
        db.insert("groups",null,values);
    }

    /**
     * The id is left out, so the table's AUTOINCREMENT assigns a new user_id, which
     * getLastInsertId reads back.
     */
    public void insertUser(User user){
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_name",user.getUserName());
        values.put("user_head",user.getHeadPath());
        values.put("user_state",user.getState());
        values.put("user_head_type",user.getHeadType());
        values.put("user_role",user.getRole());
        db.insert("users",null,values);
    }


    /**
     * 获取群组
     */
    public List<Group> getAllGroups(){
        List<Group> groups = new ArrayList<>();
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("groups",null,null,null,null,null,null);
        while (cursor.moveToNext()){
            int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
            String groupName = cursor.getString(cursor.getColumnIndex("group_name"));
            String groupIcon = cursor.getString(cursor.getColumnIndex("group_icon"));
            String users = cursor.getString(cursor.getColumnIndex("group_user"));
            List<Integer> userIds = new ArrayList<>();
            // Null or empty column text gives an empty list instead of calling the JSON parser.
            if (users != null && !users.isEmpty()){
                userIds = JSON.parseArray(users,Integer.class);
            }
            Group group = new Group(groupId,groupName,groupIcon,userIds);
            groups.add(group);
        }
        cursor.close();
        return groups;
    }

    /**
     * Returns every user whose id is not in userIds, the current user included. The int id is
     * boxed for contains, so an Integer list matches by value.
     */
    public List<User> getUsersExcluding(List<Integer> userIds){
        List<User> users = new ArrayList<>();
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("users",null,null,null,null,null,null);
        while (cursor.moveToNext()){
            int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
            String userName = cursor.getString(cursor.getColumnIndex("user_name"));
            String userHead = cursor.getString(cursor.getColumnIndex("user_head"));
            int userState = cursor.getInt(cursor.getColumnIndex("user_state"));
            int headType = cursor.getInt(cursor.getColumnIndex("user_head_type"));
            int role = cursor.getInt(cursor.getColumnIndex("user_role"));
            User user = new User(userId,userName,userHead,userState,headType,role);
            if (!userIds.contains(userId)){
                users.add(user);
            }
        }
        cursor.close();
        return users;
    }

    /**
     * 删除群组
     */
    public void deleteGroup(int groupId){
        db = dbHelper.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(groupId)};
        // Removes the group row only; the user rows of its members are left in place.
        db.delete("groups","group_id= ?",selectionArgs);
    }

    /**
     * 更新群组
     */
    public void updateGroup(Group group){
        db = dbHelper.getWritableDatabase();
        // Matches on the group id and overwrites name, icon and member list; if no row has that
        // id, nothing changes.
        String[] selectionArgs = {String.valueOf(group.getId())};
        ContentValues values = new ContentValues();
        values.put("group_name",group.getName());
        values.put("group_icon",group.getIcon());
        List<Integer> usersId = group.getUsersID();
        String userIds = (usersId == null || usersId.isEmpty()) ? "" : JSON.toJSONString(usersId);
        values.put("group_user",userIds);
        db.update("groups",values,"group_id= ?",selectionArgs);
    }

    public void updateUser(User user){
        db = dbHelper.getWritableDatabase();
        // Rewrites every column except user_id for the row with the user's id.
        String[] selectionArgs = {String.valueOf(user.getId())};
        ContentValues values = new ContentValues();
        values.put("user_name",user.getUserName());
        values.put("user_head",user.getHeadPath());
        values.put("user_state",user.getState());
        values.put("user_head_type",user.getHeadType());
        values.put("user_role",user.getRole());
        db.update("users",values,"user_id= ?",selectionArgs);
    }

    /**
     * 查询最后插入数据库的用户id
     */
    public int getLastInsertId(){
        db = dbHelper.getReadableDatabase();
        // last_insert_rowid reports the rowid of the most recent insert on this connection,
        // whichever table it went to, so call this right after insertUser with no other insert in
        // between. Selecting it from users yields one row per user, all with the same value, so
        // the read relies on users having at least one row.
        Cursor cursor = db.rawQuery("select last_insert_rowid() from users",null);
        cursor.moveToFirst();
        int id = cursor.getInt(0);
        cursor.close();
        return id;
    }

    /**
     * 获取群组
     */
    public Group getGroup(int groupId){
        db = dbHelper.getReadableDatabase();
        Group group = null;
        String[] selectionArgs = {String.valueOf(groupId)};
        Cursor cursor = db.query("groups",null,"group_id= ?",selectionArgs,null,null,null);
        // Returns null when no row has this id; the id passed in is reused rather than read from
        // the row.
        if (cursor.moveToNext()){
            String groupName = cursor.getString(cursor.getColumnIndex("group_name"));
            String groupIcon = cursor.getString(cursor.getColumnIndex("group_icon"));
            String users = cursor.getString(cursor.getColumnIndex("group_user"));
            List<Integer> userIds = new ArrayList<>();
            if (users != null && !users.isEmpty()){
                userIds = JSON.parseArray(users,Integer.class);
            }
            group = new Group(groupId,groupName,groupIcon,userIds);
        }
        cursor.close();
        return group;
    }

    /**
     * 获取用户
     */
    public User getUser(int id){
        db = dbHelper.getReadableDatabase();
        User resultUser = null;
        String[] selectionArgs = {String.valueOf(id)};
        Cursor cursor = db.query("users",null,"user_id= ?",selectionArgs,null,null,null);
        // Returns null when no user has this id, and getUsersByIds passes that on as a null list
        // element.
        if (cursor.moveToNext()){
            String userName = cursor.getString(cursor.getColumnIndex("user_name"));
            String userHead = cursor.getString(cursor.getColumnIndex("user_head"));
            int userState = cursor.getInt(cursor.getColumnIndex("user_state"));
            int headType = cursor.getInt(cursor.getColumnIndex("user_head_type"));
            int role = cursor.getInt(cursor.getColumnIndex("user_role"));
            resultUser = new User(id,userName,userHead,userState,headType,role);
        }
        cursor.close();
        return resultUser;
    }
}
