/*
 * Wraps one SQLiteDatabase handle for subclasses, opening it from a directory and file name at
 * construction and routing table creation, inserts, updates, deletes, queries and raw SQL to the
 * static helpers in SqliteUtil. Every protected method reads the shared handle. The write and
 * query methods return false or null once it is closed, because each either checks the handle or
 * hands it to a SqliteUtil helper that does. A subclass calls _closeDB last, and calls
 * _createOrOpenDB again to reuse the object. Write methods report per-element results through a
 * list of integers the caller supplies.
 */
package com.talletia.ucsp.android.support.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * 基础数据模型
 * 
 */
public class BaseModel {
    //--------------------------------------------------
    // private
    //--------------------------------------------------
    private SQLiteDatabase          __db;

    //--------------------------------------------------
    // protected
    //--------------------------------------------------    
    /**
     * 关闭数据库
     * @return
     */
    protected Boolean _closeDB() {
        // Stays true when no database was open at all; it is false only if close() throws.
        Boolean result = false;

        try {
            if (null != __db) {
                if (__db.isOpen()) {
                    __db.close();
                }
                // Clearing the field lets a later _createOrOpenDB open a fresh handle, and makes
                // the guarded methods return false or null in the meantime.
                __db = null;
            }

            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 创建或打开数据库
     * @param dBPath_
     * @param dBName_
     * @return
     */
    protected SQLiteDatabase _createOrOpenDB(String dBPath_, String dBName_) {
        // An existing handle is reused, so a second call with different arguments still returns
        // the first database. Path and name are joined with no separator, so dBPath_ must end with
        // one, e.g. "/data/app/" + "a.db".
        if (null == __db) {
            __db = SQLiteDatabase.openOrCreateDatabase(dBPath_ + dBName_, null);
        }

        return __db;
    }

    /**
     * 创建表
     * @param tableName_
     * @param fieldList_
     * @return
     */
    protected Boolean _createTable(String tableName_, List<SqliteUtil.DBField> fieldList_) {
        Boolean result = false;

        if (null != __db) {
            // An empty field list also yields false, because SqliteUtil catches the failure it
            // causes.
            result = SqliteUtil.createTable(__db, tableName_, fieldList_);
        }

        return result;
    }
    
    /**
     * 删除数据
     * @param tableName_ 表名
     * @param whereColumnValues_ 列名、值:列表中包括多个列名、值必须用OR操作
     * @param resultList_ 删除的数据条数
     * @return
     */
    protected Boolean _delete(String tableName_, List<SqliteUtil.ColumnValue> whereColumnValues_, List<Integer> resultList_) {
        Boolean result = false;
        
        if (null != __db) {
            // Each entry in whereColumnValues_ runs as its own delete, so rows matching any entry
            // are removed and one count per entry is appended to resultList_.
            result = SqliteUtil.delete(__db, tableName_, whereColumnValues_, resultList_);
        }
        
        return result;
    }
    
    /**
     * 插入数据
     * @param tableName_
     * @param valuesList_
     * @param resultList_
     * @return
     */
    protected Boolean _insert(String tableName_, List<ContentValues> valuesList_, List<Integer> resultList_) {
        Boolean result = false;
        
        if (null != __db) {
            result = SqliteUtil.insert(__db, tableName_, valuesList_, resultList_);
        }
        
        return result;
    }

    /**
     * 判断数据库是否打开
     * @return
     */
    protected Boolean _isDBOpen() {
        if (null != __db) {
            return __db.isOpen();
        } else {
            return false;
        }
    }
    
    /**
     * 查询所有数据
     * @param tableName_ 表名
     * @return
     */
    protected Cursor _query(String tableName_) {
        // No check is needed here, because SqliteUtil.query returns null itself for a null handle
        // or a failed query. The caller owns the returned Cursor and must close it.
        return SqliteUtil.query(__db, tableName_);
    }
    
    /**
     * 
     * @param tableName_ 表名
     * @param columns_ 要查询出来的列名
     * @param selection_ 查询条件
     * @param selectionArgs_ 查询条件参数
     * @return
     */
    protected Cursor _query(String tableName_, String[] columns_, String selection_, String[] selectionArgs_) {
        Cursor cursor = null;
        
        if (null != __db) {
            cursor = SqliteUtil.query(__db, tableName_, columns_, selection_, selectionArgs_);
        }
        
        return cursor;
    }
       
    /**
     * 使用高级参数进行查询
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
    protected Cursor _query(String tableName_, String[] columns_, String selection_, String[] selectionArgs_, String groupBy_, String having_, String orderBy_, String limit_) {
        Cursor cursor = null;
        
        if (null != __db) {
            cursor = SqliteUtil.query(__db, tableName_, columns_, selection_, selectionArgs_, groupBy_, having_, orderBy_, limit_);
        }
        
        return cursor;
    }
    
    /**
     * 判断表是否存在
     * @param tableName_ 表名
     * @return
     */
    protected boolean _tableIsExist(String tableName_) {
        // The guard is needed because SqliteUtil.tableIsExist uses the handle without testing it
        // for null.
        Boolean result = false;
        
        if (null != __db) {
            result = SqliteUtil.tableIsExist(__db, tableName_);
        }
        
        return result;
    }
    
    /**
     * 更新列值
     * @param tableName_
     * @param values_
     * @param whereColumnValue_
     * @param resultList_
     * @return
     */
    protected Boolean _update(String tableName_, List<ContentValues> values_, List<SqliteUtil.ColumnValue> whereColumnValue_, List<Integer> resultList_) {
        Boolean result = false;
        
        if (null != __db) {
            // values_ and whereColumnValue_ are paired by index, and each pair is one UPDATE whose
            // affected-row count goes into resultList_.
            result = SqliteUtil.update(__db, tableName_, values_, whereColumnValue_, resultList_);
        }
        
        return result;
    }
    
    /**
     * 执行指定的SQL命令
     * @param sqlCmd
     * @return
     */
    protected Boolean excuteSql(String sqlCmd) {
        // Returns false if the handle is null or the statement throws; no rows can come back
        // through this path.
        return SqliteUtil.execute(__db, sqlCmd);
    }
    
    //--------------------------------------------------
    // public
    //--------------------------------------------------   
    public BaseModel(String dBPath_, String dBName_) {
        // The database opens here, so a subclass has a handle before its own constructor body
        // runs.
        _createOrOpenDB(dBPath_, dBName_);
    }
    
}
