/*
 * Stores one progress record per book (start page, page count, total and learned word counts,
 * favorites count) in a local SQLite table keyed by book name, and returns records to callers as
 * MyBooksTable objects. Each data method of DBMyBooks gets a database from the inner
 * MyBooksHelper, runs one query or one transactional write, and closes the cursor and database in
 * a finally block, so no connection stays open between calls. Reads turn rows into objects through
 * ParseTable, and writes build ContentValues from the same six fields. Errors are logged and
 * returned as false or null instead of being thrown.
 */
package com.valtavo.pinyinlearn.mydb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库的增删改查列子
 */
public class DBMyBooks
{
	private Context context;

	/**
	 * Every data method takes a database from this helper and closes it before returning, so the
	 * helper is the only state shared between calls.
	 */
	private MyBooksHelper MyDBHelper;

	/**
	 * Projection for full-row reads; ParseTable looks columns up by name, so every name it reads
	 * must appear here.
	 */
	private final String[] DD_BOOKS_COLUMNS = new String[] {
			"BooksName",
			"StartPage",
			"AllPage",
			"AllWordsNum",
			"LearnWordsNum",
			"FavoritesNum" };

	private static final String TAG = "MyBooksDB";

	public DBMyBooks(Context context)
	{
		this.context = context;
		MyDBHelper = new MyBooksHelper(context);
	}

	public boolean IsDataExist()
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try
		{
			db = MyDBHelper.getReadableDatabase();
			int nCount = 0;
			cursor = db.query(MyBooksHelper.TABLE_NAME, new String[] { "BooksName" }, null, null, null, null, null);
			// The count is read only after moveToFirst succeeds, so an empty table leaves nCount
			// at 0 and the method returns false.
			if (cursor.moveToFirst())
			{
				nCount = cursor.getCount();
			}
			return nCount > 0 ? true : false;
		} catch (Exception exception)
		{
			Log.e(TAG, "", exception);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (db != null)
			{
				db.close();
			}
		}
		return false;
	}

	/**
	 * Returns null, not an empty list, when the table is empty or the query fails, so callers must
	 * check for null.
	 */
	public List<MyBooksTable> GetAllData()
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<MyBooksTable> result = null;

		try
		{
			db = MyDBHelper.getReadableDatabase();
			cursor = db.query(MyBooksHelper.TABLE_NAME, DD_BOOKS_COLUMNS, null, null, null, null, null);
			if (cursor.getCount() <= 0)
			{
				// Returning inside try still runs the finally block, so the cursor and database
				// are closed here too.
				return null;
			}
			result = new ArrayList<MyBooksTable>(cursor.getCount());
			// A new cursor sits before the first row, so moveToNext visits every row, including
			// the first.
			while (cursor.moveToNext())
			{
				result.add(ParseTable(cursor));
			}
		} catch (Exception exception)
		{
			Log.e(TAG, "", exception);
			result = null;
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (db != null)
			{
				db.close();
			}
		}
		return result;
	}

	/**
	 * Returns false when a record with the same BooksName already exists: the primary key makes
	 * insertOrThrow throw SQLiteConstraintException, which is caught below without logging.
	 */
	public boolean InsertData(final MyBooksTable item)
	{
		SQLiteDatabase db = null;

		try
		{
			db = MyDBHelper.getWritableDatabase();
			db.beginTransaction();

			ContentValues contentValues = new ContentValues();
			contentValues.put("BooksName", item.strBooksName);
			contentValues.put("StartPage", item.iStartPage);
			contentValues.put("AllPage", item.iAllPage);
			contentValues.put("AllWordsNum", item.iAllWordsNum);
			contentValues.put("LearnWordsNum", item.iLearnWordsNum);
			contentValues.put("FavoritesNum", item.iFavoritesNum);
			db.insertOrThrow(MyBooksHelper.TABLE_NAME, null, contentValues);

			// This line runs only after a successful insert; endTransaction in the finally block
			// commits when it has run and rolls back otherwise.
			db.setTransactionSuccessful();
		} catch (SQLiteConstraintException se)
		{
			//主键冲突
			return false;
		} catch (Exception exception)
		{
			Log.e(TAG, "", exception);
			return false;
		} finally
		{
			if (db != null)
			{
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}

	/**
	 * Only strBooksName is used to match the row; the result is true even when no row matched,
	 * because the delete count is not checked.
	 */
	public boolean DeleteData(final MyBooksTable item)
	{
		SQLiteDatabase db = null;

		try
		{
			db = MyDBHelper.getWritableDatabase();
			db.beginTransaction();

			db.delete(MyBooksHelper.TABLE_NAME, "BooksName = ?", new String[] { item.strBooksName });

			db.setTransactionSuccessful();
		} catch (Exception exception)
		{
			Log.e(TAG, "", exception);
			return false;
		} finally
		{
			if (db != null)
			{
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}

	/**
	 * Overwrites all six columns of the row whose BooksName matches; a missing row is not created,
	 * and the method still returns true in that case.
	 */
	public boolean UpdateData(final MyBooksTable item)
	{
		SQLiteDatabase db = null;

		try
		{
			db = MyDBHelper.getWritableDatabase();
			db.beginTransaction();

			ContentValues contentValues = new ContentValues();
			contentValues.put("BooksName", item.strBooksName);
			contentValues.put("StartPage", item.iStartPage);
			contentValues.put("AllPage", item.iAllPage);
			contentValues.put("AllWordsNum", item.iAllWordsNum);
			contentValues.put("LearnWordsNum", item.iLearnWordsNum);
			contentValues.put("FavoritesNum", item.iFavoritesNum);
			
			db.update(MyBooksHelper.TABLE_NAME, contentValues, "BooksName = ?", new String[] { item.strBooksName });

			db.setTransactionSuccessful();
		} catch (Exception exception)
		{
			Log.e(TAG, "", exception);
			return false;
		} finally
		{
			if (db != null)
			{
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}

	/**
	 * Since BooksName is the primary key, the list holds at most one record; null means no match
	 * or an error.
	 */
	public List<MyBooksTable> QueryAllData(final String strWord)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<MyBooksTable> result = null;

		try
		{
			db = MyDBHelper.getReadableDatabase();
			cursor = db.query(MyBooksHelper.TABLE_NAME, DD_BOOKS_COLUMNS, "BooksName = ?", new String[] { strWord }, null,
					null, null);
			if (cursor.getCount() <= 0)
			{
				return null;
			}
			result = new ArrayList<MyBooksTable>(cursor.getCount());
			while (cursor.moveToNext())
			{
				result.add(ParseTable(cursor));
			}
		} catch (Exception exception)
		{
			Log.e(TAG, "", exception);
			result = null;
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (db != null)
			{
				db.close();
			}
		}
		return result;
	}

	public MyBooksTable QueryOneData(final String strWord)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		MyBooksTable result = null;

		try
		{
			db = MyDBHelper.getReadableDatabase();
			cursor = db.query(MyBooksHelper.TABLE_NAME, DD_BOOKS_COLUMNS, "BooksName = ?", new String[] { strWord }, null,
					null, null);
			if (cursor.getCount() <= 0)
			{
				return null;
			}
			// The query leaves the cursor before the first row, so ParseTable would fail without
			// this move.
			cursor.moveToFirst(); //避免位置不当
			result = ParseTable(cursor);
		} catch (Exception exception)
		{
			Log.e(TAG, "", exception);
			result = null;
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (db != null)
			{
				db.close();
			}
		}
		return result;
	}

	/**
	 * Reads only the row the cursor currently points at; the caller must have moved the cursor
	 * onto a valid row first.
	 */
	private MyBooksTable ParseTable(Cursor cursor)
	{
		MyBooksTable item = new MyBooksTable();
		item.strBooksName = cursor.getString(cursor.getColumnIndex("BooksName"));
		item.iStartPage = cursor.getInt(cursor.getColumnIndex("StartPage"));
		item.iAllPage = cursor.getInt(cursor.getColumnIndex("AllPage"));
		item.iAllWordsNum = cursor.getInt(cursor.getColumnIndex("AllWordsNum"));
		item.iLearnWordsNum = cursor.getInt(cursor.getColumnIndex("LearnWordsNum"));
		item.iFavoritesNum = cursor.getInt(cursor.getColumnIndex("FavoritesNum"));
		return item;
	}

	//创建表的时候，不加primary key没有插入限制，出现重复数据； 加到后边也设置成primary key， 则插入会报错
	//有需要条件，就必须指定主键。设置的主键必须不可重复
	public class MyBooksHelper extends SQLiteOpenHelper
	{
		/**
		 * Raising this number makes existing databases run onUpgrade, which drops the table and
		 * all stored records.
		 */
		private static final int VERSION = 1;
		public static final String TABLE_NAME = "DDBooks";
		private static final String DATABASE_NAME = "dd_books.db";

		public MyBooksHelper(Context context)
		{
			super(context, DATABASE_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// The BooksName primary key rejects duplicate names on insert and lets update, delete
			// and query each target a single row.
			String sql = "create table if not exists " + TABLE_NAME
					+ " (BooksName text primary key, StartPage integer, AllPage integer, AllWordsNum integer, LearnWordsNum integer, FavoritesNum integer)";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// The upgrade keeps no data: the table is dropped and recreated empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	/**
	 * Holds one row. The field-to-column mapping appears in InsertData, UpdateData, ParseTable,
	 * onCreate and DD_BOOKS_COLUMNS, so a new column must be added in all five places.
	 */
	public static class MyBooksTable
	{
		public String strBooksName;
		public int iStartPage;
		public int iAllPage;
		public int iAllWordsNum;
		public int iLearnWordsNum;
		public int iFavoritesNum;


		/**
		 * ParseTable uses this constructor and then fills the fields one by one.
		 */
		public MyBooksTable()
		{
			// 必须指定默认构造函数
		}

		public MyBooksTable(final String strBooksName, final int iStartPage, final int iAllPage, final int iAllWordsNum, final int iLearnWordsNum, final int iFavoritesNum)
		{
			this.strBooksName = strBooksName;
			this.iStartPage = iStartPage;
			this.iAllPage = iAllPage;
			this.iAllWordsNum = iAllWordsNum;
			this.iLearnWordsNum = iLearnWordsNum;
			this.iFavoritesNum = iFavoritesNum;
		}
	}
}
