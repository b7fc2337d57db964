/*
 * Static helpers that turn simple descriptions into SQLite calls on a database handle the caller
 * passes in. A field list becomes a CREATE TABLE statement, each element of a list becomes one
 * insert, update or delete, and queries pass through to SQLiteDatabase.query. Failures are
 * swallowed: methods return false or a null Cursor, and the write methods append -2 to the
 * optional result list when an exception stops the loop. No transaction wraps a batch, so rows
 * written before a failure stay written, and their results stay in the list.
 */
package com.talletia.ucsp.android.support.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * 数据库作用类
 *
 */
public class SqliteUtil {
    //--------------------------------------------------
    // 类定义
    //--------------------------------------------------
    /**
     * 字段，名字、类型
     */
    public static class DBField {        
        /**
         * Column name, wrapped in square brackets in the CREATE TABLE statement.
         */
        public String name;
        /**
         * Type and any constraints, copied verbatim after the name, e.g. "INTEGER PRIMARY KEY".
         */
        public String type;
    }
    
    /**
     * 列、值
     */
    public static class ColumnValue {
        /**
         * Column compared with = in the WHERE clause that delete and update build.
         */
        public String column;
        /**
         * Converted with String.valueOf and bound as the only argument, so a null value becomes
         * the text "null".
         */
        public Object value;
    }
    
    //--------------------------------------------------
    // public
    //--------------------------------------------------
    /**
     * 创建表
     * @param db_ db
     * @param tableName_ 表名
     * @return
     */
    public static Boolean createTable(SQLiteDatabase db_, String tableName_, List<DBField> fieldList_) {
        Boolean result = false;
        
        if (null != db_) {
            try {
                // For fields a INTEGER and b TEXT, the finished statement is CREATE TABLE IF NOT
                // EXISTS [t] ([a] INTEGER,[b] TEXT); with commas only between fields.
                String cmd = "";
                cmd += "CREATE TABLE IF NOT EXISTS [" + tableName_ + "] (";
                
                // An empty list makes count zero, so get(-1) below throws and the method returns
                // false without running any SQL.
                int count = fieldList_.size();
                // The loop stops before the last field so that field can be appended without a
                // trailing comma.
                for (int i = 0; i < count - 1; i++) {
                    DBField item = fieldList_.get(i);
                    cmd += "[" + item.name + "] ";
                    cmd +=  item.type;
                    cmd +=  ",";
                }
                
                // 处理最后一个
                DBField item = fieldList_.get(count - 1);
                cmd += "[" + item.name + "] ";
                cmd +=  item.type;
                cmd +=  ");";
                
                // IF NOT EXISTS makes this a no-op for an existing table, even if its columns
                // differ from fieldList_.
                db_.execSQL(cmd);
                
                // 成功
                result = true;
            } catch (Exception e) {
                // Do nothing
            }
        }
        
        return result;
    }
    
    /**
     * 删除数据
     * @param db_
     * @param tableName_
     * @param whereColumnValues_
     * @param resultList_
     * @return
     */
    public static Boolean delete(SQLiteDatabase db_, String tableName_, List<ColumnValue> whereColumnValues_, List<Integer> resultList_) {
        Boolean result = false;
        
        Integer count = -1;
        String where = null;
        String[] args = null;
        
        if (null != db_) {
            try {
                // Each element is a separate DELETE, so the elements act as alternatives and rows
                // matching any of them are removed.
                for (int i = 0; i < whereColumnValues_.size(); i++) {
                    where = whereColumnValues_.get(i).column + " = ? ";
                    args = new String[1];
                    args[0] = String.valueOf(whereColumnValues_.get(i).value); // 当前不支持批量，但这里以String[]指定形式参数
                    
                    // Number of rows this element removed, which may be 0.
                    count = db_.delete(tableName_, where, args);
                    if (null != resultList_) {
                        resultList_.add(count);
                    }
                }

                result = true;
            } catch (Exception e) {
                if (null != resultList_) {
                    // -2 marks the exception, and counts appended for earlier elements are kept,
                    // so the list's length shows which element failed.
                    resultList_.add(-2);
                }
            }
        }
        
        return result;
    }
    
    /**
     * 执行SQL命令
     * @param db_
     * @param sqlCmd_ SQL命令
     * @return
     */
    public static Boolean execute(SQLiteDatabase db_, String sqlCmd_) {
        Boolean result = false;
        
        if (null != db_) {
            try {
                // execSQL runs one statement and returns nothing, so only success or failure can
                // be reported.
                db_.execSQL(sqlCmd_);  
                
                result = true;
            } catch (Exception e) {
                // Do nothing             
            }
        }
        
        return result;
    }
    
    /**
     * 插入数据
     * @param db_
     * @param tableName_
     * @param valuesList_
     * @param resultList_
     * @return
     */
    public static Boolean insert(SQLiteDatabase db_, String tableName_, List<ContentValues> valuesList_, List<Integer> resultList_) {
        Boolean result = false;
        
        Integer rowId = -1;
        
        if (null != db_) {
            try {
                for (int i = 0; i < valuesList_.size(); i++) {
                    // SQLiteDatabase.insert returns the new row id, or -1 when the row could not
                    // be inserted; the id is narrowed to int.
                    rowId = (int) db_.insert(tableName_, null, valuesList_.get(i));
                    if (null != resultList_) {
                        resultList_.add(rowId);
                    }
                }
                
                result = true;
            } catch (Exception e) {
                if (null != resultList_) {
                    resultList_.add(-2);
                }
            }
        }
        
        return result;
    }
    
    /**
     * 查询数据
     * @param db_
     * @param tableName_
     * @return
     */
    public static Cursor query(SQLiteDatabase db_, String tableName_) {
        // A null return means either no handle or an exception; otherwise the caller owns the
        // Cursor and must close it.
        Cursor cursor = null;
        
        if (null != db_) {
            try {
                // Null columns and clauses select every column of every row.
                cursor = db_.query(tableName_, null, null, null, null, null, null);      
            } catch (Exception e) {

            }
        }
        
        return cursor;
    }
    
    /**
     * 
     * @param db_
     * @param tableName_
     * @param columns_
     * @param selection_
     * @param selectionArgs_
     * @return
     */
    public static Cursor query(SQLiteDatabase db_, String tableName_, String[] columns_, String selection_, String[] selectionArgs_) {
        Cursor cursor = null;
        
        if (null != db_) {
            try {
                cursor = db_.query(tableName_, columns_, selection_, selectionArgs_, null, null, null);
            } catch (Exception e) {
                
            }
        }
        
        return cursor;
    }
    
    /**
     * 
     * @param db_
     * @param tableName_ 
     * @param columns_ 
     * @param selection_
     * @param selectionArgs_
     * @param groupBy_ 
     * @param having_ 
     * @param orderBy_ 
     * @param limit_
     * @return
     */
    public static Cursor query(SQLiteDatabase db_, String tableName_, String[] columns_, String selection_, String[] selectionArgs_, String groupBy_, String having_, String orderBy_, String limit_) {
        Cursor cursor = null;
        
        if (null != db_) {
            try {
                cursor = db_.query(tableName_, columns_, selection_, selectionArgs_, groupBy_, having_, orderBy_, limit_);
            } catch (Exception e) {
                
            }
        }
        
        return cursor;
    }
    
    /**
     * 判断表是否存在
     * @param db_
     * @param tableName_
     * @return
     */
    public static boolean tableIsExist(SQLiteDatabase db_,String tableName_){  
        boolean isExist = false;
        
        // A null name returns false before the handle is touched.
        if (null == tableName_) {
            return false;
        }
        
        Cursor cursor = null;  

        try {  
              // Counts sqlite_master rows of type table with the given name, which is trimmed and
              // bound as a parameter, so " users " and "users" find the same table.
              String sql = "select count(*) as c from sqlite_master" +  
            " where type ='table' and name = ? ";  
            cursor = db_.rawQuery(sql, new String[] { tableName_.trim() });  
              
            // count(*) yields exactly one row, and the table exists when that count is above zero.
            if(cursor.moveToNext() ){  
                int count = cursor.getInt(0);  
                if(count>0) {  
                    isExist = true;  
                }  
            }  
                          
        } finally {  
            // The cursor is closed on every path, including when rawQuery or getInt throws; that
            // exception still propagates to the caller.
            if(null != cursor && !cursor.isClosed()){
                try {
                    cursor.close();  
                } catch (Exception e) {
                    
                }
            }
        }  
        
        return isExist;  
     }
    
    /**
     * 更新数据
     * @param db_
     * @param tableName_
     * @param contentValues_
     * @param whereColumnValue_
     * @param resultList_
     * @return
     */
    public static Boolean update(SQLiteDatabase db_, String tableName_, List<ContentValues> contentValues_, List<ColumnValue> whereColumnValue_, List<Integer> resultList_) {
        Boolean result = false;
        
        Integer count = -1;
        
        String where = null;
        String[] args = null;
        ContentValues values = null;
        
        if (null != db_) {
            try {
                // Iterates over contentValues_, and element i of each list forms one UPDATE. If
                // whereColumnValue_ is shorter, the lookup throws, -2 is appended and false is
                // returned.
                for (int i = 0; i < contentValues_.size(); i++) {
                    values = contentValues_.get(i);
                    
                    where = whereColumnValue_.get(i).column + " = ? ";
                    args = new String[1];
                    args[0] = String.valueOf(whereColumnValue_.get(i).value);
                    
                    // Number of rows this pair changed.
                    count = db_.update(tableName_, values, where, args);
                    if (null != resultList_) {
                        resultList_.add(count);
                    }
                }
                
                result = true;
            } catch (Exception e) {
                if (null != resultList_) {
                    resultList_.add(-2);
                }
            }
        }
        
        return result;
    }
}
