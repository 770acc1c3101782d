/*
 * Defines the Room database for five tables: forecast_daily, forecast_today, forecast_hourly,
 * forecast_news and webcam. createOpenHelper wires a RoomOpenHelper delegate into the SQLite
 * helper factory from the configuration. The delegate creates the tables on first open, checks
 * their shape after a migration, and on every open stores the connection and starts invalidation
 * tracking before any user callback runs. Each DAO getter builds its implementation lazily, once
 * per database instance, locking on this object. Every DAO gets this database, and all their
 * transactions and queries go through this shared connection.
 */
package com.jalvatro.qman.qmanbobrweatherby.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class ForecastDataBase_Impl extends ForecastDataBase {
  /**
   * Each DAO field is volatile so the unlocked fast-path read in its getter sees a DAO fully built
   * by another thread inside the synchronized block.
   */
  private volatile ForecastDailyDao _forecastDailyDao;
  
  private volatile ForecastHourlyDao _forecastHourlyDao;
  
  private volatile ForecastNewsDao _forecastNewsDao;
  
  private volatile ForecastTodayDao _forecastTodayDao;
  
  private volatile WebcamDao _webcamDao;
  
  /**
   * Builds the platform open helper whose callback creates, validates or opens the schema. Room
   * calls it once while it sets up the database, before any DAO can query.
   */
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 passed to the delegate is the schema version that the open helper compares with the
    // file's stored version to choose between creating the file and upgrading it.
    SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
          // Runs only when the file has no schema yet. IF NOT EXISTS leaves existing tables
          // untouched. The column types and NOT NULL flags here must match validateMigration and
          // the entity classes, or the next validation after a migration throws.
          public void createAllTables(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `forecast_daily` (`id` INTEGER NOT NULL, `summary` TEXT, `icon` TEXT, `sunrise_time` INTEGER NOT NULL, `sunset_time` INTEGER NOT NULL, `humidity` INTEGER NOT NULL, `pressure` INTEGER NOT NULL, `wind_speed` INTEGER NOT NULL, `wind_gust` INTEGER NOT NULL, `wind_bearing` INTEGER NOT NULL, `temperature_min` INTEGER NOT NULL, `temperature_max` INTEGER NOT NULL, `date` TEXT, `precipitation` REAL NOT NULL, `moon_phase` REAL NOT NULL, `ozone` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `forecast_today` (`id` INTEGER NOT NULL, `summary` TEXT, `icon` TEXT, `humidity` INTEGER NOT NULL, `pressure` INTEGER NOT NULL, `wind_speed` INTEGER NOT NULL, `wind_gust` INTEGER NOT NULL, `wind_bearing` INTEGER NOT NULL, `temperature` REAL NOT NULL, `apparent_temperature` REAL NOT NULL, `ozone` INTEGER NOT NULL, `time` TEXT, `time_update` TEXT, PRIMARY KEY(`id`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `forecast_hourly` (`id` INTEGER NOT NULL, `summary` TEXT, `icon` TEXT, `humidity` INTEGER NOT NULL, `pressure` INTEGER NOT NULL, `wind_speed` INTEGER NOT NULL, `wind_gust` INTEGER NOT NULL, `wind_bearing` INTEGER NOT NULL, `temperature` REAL NOT NULL, `ozone` INTEGER NOT NULL, `hour` TEXT, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `forecast_news` (`id` INTEGER NOT NULL, `title` TEXT, `link` TEXT, `description` TEXT, `image_link` TEXT, `image` BLOB, `pub_date` TEXT, PRIMARY KEY(`id`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `webcam` (`id` INTEGER NOT NULL, `image` BLOB, PRIMARY KEY(`id`))");
            // The master table holds the schema identity hash. INSERT OR REPLACE with a fixed id
            // keeps one row, and the same hash string is the first string passed to RoomOpenHelper
            // below, so later opens can check that the stored schema matches.
            database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3ada5dc6d5d86f88ab4092054862a017\")");
          }
          
          // Drops only the five entity tables and leaves room_master_table in place. IF EXISTS
          // keeps the drop from failing when a table is already gone.
          public void dropAllTables(SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE IF EXISTS `forecast_daily`");
            database.execSQL("DROP TABLE IF EXISTS `forecast_today`");
            database.execSQL("DROP TABLE IF EXISTS `forecast_hourly`");
            database.execSQL("DROP TABLE IF EXISTS `forecast_news`");
            database.execSQL("DROP TABLE IF EXISTS `webcam`");
          }
          
          // Forwards the first-creation event to each registered RoomDatabase.Callback in list
          // order. A null list means none were registered, and the size is read once before the
          // loop.
          protected void onCreate(SupportSQLiteDatabase database) {
            if (ForecastDataBase_Impl.this.mCallbacks != null) {
              int size = ForecastDataBase_Impl.this.mCallbacks.size();
              for (int i = 0; i < size; i++)
                ((RoomDatabase.Callback)ForecastDataBase_Impl.this.mCallbacks.get(i)).onCreate(database); 
            } 
          }
          
          public void onOpen(SupportSQLiteDatabase database) {
            // The connection is stored and invalidation tracking is set up before user onOpen
            // callbacks run, so change tracking is already in place when they first see the
            // database.
            ForecastDataBase_Impl.this.mDatabase = database;
            ForecastDataBase_Impl.this.internalInitInvalidationTracker(database);
            if (ForecastDataBase_Impl.this.mCallbacks != null) {
              int size = ForecastDataBase_Impl.this.mCallbacks.size();
              for (int i = 0; i < size; i++)
                ((RoomDatabase.Callback)ForecastDataBase_Impl.this.mCallbacks.get(i)).onOpen(database); 
            } 
          }
          
          // Runs after a migration. For each table in turn (daily, today, hourly, news, webcam) it
          // builds the expected TableInfo, reads the actual one from the file with TableInfo.read,
          // and throws IllegalStateException with both descriptions on the first mismatch.
          protected void validateMigration(SupportSQLiteDatabase database) {
            HashMap<String, TableInfo.Column> columns = new HashMap<String, TableInfo.Column>(17);
            // In each Column the boolean is the NOT NULL flag and the last number is the
            // primary-key position. Here id gets 1 and every other column gets 0. Primitive-backed
            // columns such as sunrise_time are true, and TEXT columns such as summary are false.
            columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            columns.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
            columns.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
            columns.put("sunrise_time", new TableInfo.Column("sunrise_time", "INTEGER", true, 0));
            columns.put("sunset_time", new TableInfo.Column("sunset_time", "INTEGER", true, 0));
            columns.put("humidity", new TableInfo.Column("humidity", "INTEGER", true, 0));
            columns.put("pressure", new TableInfo.Column("pressure", "INTEGER", true, 0));
            columns.put("wind_speed", new TableInfo.Column("wind_speed", "INTEGER", true, 0));
            columns.put("wind_gust", new TableInfo.Column("wind_gust", "INTEGER", true, 0));
            columns.put("wind_bearing", new TableInfo.Column("wind_bearing", "INTEGER", true, 0));
            columns.put("temperature_min", new TableInfo.Column("temperature_min", "INTEGER", true, 0));
            columns.put("temperature_max", new TableInfo.Column("temperature_max", "INTEGER", true, 0));
            columns.put("date", new TableInfo.Column("date", "TEXT", false, 0));
            columns.put("precipitation", new TableInfo.Column("precipitation", "REAL", true, 0));
            columns.put("moon_phase", new TableInfo.Column("moon_phase", "REAL", true, 0));
            columns.put("ozone", new TableInfo.Column("ozone", "INTEGER", true, 0));
            columns.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
            // No foreign keys or indices are expected. An index added to the table without being
            // added here makes the equality check fail.
            HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> indices = new HashSet<TableInfo.Index>(0);
            TableInfo expected = new TableInfo("forecast_daily", columns, foreignKeys, indices);
            TableInfo found = TableInfo.read(database, "forecast_daily");
            if (!expected.equals(found))
              throw new IllegalStateException("Migration didn't properly handle forecast_daily(com.jalvatro.qman.qmanbobrweatherby.data.ForecastDaily).\n Expected:\n" + expected + "\n Found:\n" + found); 
            // The locals are reused for forecast_today. Here time is a nullable TEXT column, while
            // in forecast_daily it is INTEGER NOT NULL, so the two must not be copied into each
            // other.
            columns = new HashMap<String, TableInfo.Column>(13);
            columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            columns.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
            columns.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
            columns.put("humidity", new TableInfo.Column("humidity", "INTEGER", true, 0));
            columns.put("pressure", new TableInfo.Column("pressure", "INTEGER", true, 0));
            columns.put("wind_speed", new TableInfo.Column("wind_speed", "INTEGER", true, 0));
            columns.put("wind_gust", new TableInfo.Column("wind_gust", "INTEGER", true, 0));
            columns.put("wind_bearing", new TableInfo.Column("wind_bearing", "INTEGER", true, 0));
            columns.put("temperature", new TableInfo.Column("temperature", "REAL", true, 0));
            columns.put("apparent_temperature", new TableInfo.Column("apparent_temperature", "REAL", true, 0));
            columns.put("ozone", new TableInfo.Column("ozone", "INTEGER", true, 0));
            columns.put("time", new TableInfo.Column("time", "TEXT", false, 0));
            columns.put("time_update", new TableInfo.Column("time_update", "TEXT", false, 0));
            foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
            indices = new HashSet<TableInfo.Index>(0);
            expected = new TableInfo("forecast_today", columns, foreignKeys, indices);
            found = TableInfo.read(database, "forecast_today");
            if (!expected.equals(found))
              throw new IllegalStateException("Migration didn't properly handle forecast_today(com.jalvatro.qman.qmanbobrweatherby.data.ForecastToday).\n Expected:\n" + expected + "\n Found:\n" + found); 
            // forecast_hourly has no apparent_temperature, adds a nullable TEXT hour column, and
            // stores time as INTEGER NOT NULL again.
            columns = new HashMap<String, TableInfo.Column>(12);
            columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            columns.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
            columns.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
            columns.put("humidity", new TableInfo.Column("humidity", "INTEGER", true, 0));
            columns.put("pressure", new TableInfo.Column("pressure", "INTEGER", true, 0));
            columns.put("wind_speed", new TableInfo.Column("wind_speed", "INTEGER", true, 0));
            columns.put("wind_gust", new TableInfo.Column("wind_gust", "INTEGER", true, 0));
            columns.put("wind_bearing", new TableInfo.Column("wind_bearing", "INTEGER", true, 0));
            columns.put("temperature", new TableInfo.Column("temperature", "REAL", true, 0));
            columns.put("ozone", new TableInfo.Column("ozone", "INTEGER", true, 0));
            columns.put("hour", new TableInfo.Column("hour", "TEXT", false, 0));
            columns.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
            foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
            indices = new HashSet<TableInfo.Index>(0);
            expected = new TableInfo("forecast_hourly", columns, foreignKeys, indices);
            found = TableInfo.read(database, "forecast_hourly");
            if (!expected.equals(found))
              throw new IllegalStateException("Migration didn't properly handle forecast_hourly(com.jalvatro.qman.qmanbobrweatherby.data.ForecastHourly).\n Expected:\n" + expected + "\n Found:\n" + found); 
            // In forecast_news every column except id is nullable, including the image BLOB.
            columns = new HashMap<String, TableInfo.Column>(7);
            columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            columns.put("title", new TableInfo.Column("title", "TEXT", false, 0));
            columns.put("link", new TableInfo.Column("link", "TEXT", false, 0));
            columns.put("description", new TableInfo.Column("description", "TEXT", false, 0));
            columns.put("image_link", new TableInfo.Column("image_link", "TEXT", false, 0));
            columns.put("image", new TableInfo.Column("image", "BLOB", false, 0));
            columns.put("pub_date", new TableInfo.Column("pub_date", "TEXT", false, 0));
            foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
            indices = new HashSet<TableInfo.Index>(0);
            expected = new TableInfo("forecast_news", columns, foreignKeys, indices);
            found = TableInfo.read(database, "forecast_news");
            if (!expected.equals(found))
              throw new IllegalStateException("Migration didn't properly handle forecast_news(com.jalvatro.qman.qmanbobrweatherby.data.ForecastNews).\n Expected:\n" + expected + "\n Found:\n" + found); 
            // webcam holds only the id key and a nullable image BLOB.
            columns = new HashMap<String, TableInfo.Column>(2);
            columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            columns.put("image", new TableInfo.Column("image", "BLOB", false, 0));
            foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
            indices = new HashSet<TableInfo.Index>(0);
            expected = new TableInfo("webcam", columns, foreignKeys, indices);
            found = TableInfo.read(database, "webcam");
            if (!expected.equals(found))
              throw new IllegalStateException("Migration didn't properly handle webcam(com.jalvatro.qman.qmanbobrweatherby.data.Webcam).\n Expected:\n" + expected + "\n Found:\n" + found); 
          }
        },"3ada5dc6d5d86f88ab4092054862a017", "91b526215d3cd64dfff87c3ebcb5554f");
    // The helper configuration carries the context and file name from the DatabaseConfiguration
    // plus the callback above. The factory taken from that same configuration decides which SQLite
    // helper actually opens the file.
    SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(callback).build();
    return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
  }
  
  /**
   * Only tables listed here notify observers when they change. A table left out of this array
   * would change silently.
   */
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, new String[] { "forecast_daily", "forecast_today", "forecast_hourly", "forecast_news", "webcam" });
  }
  
  /**
   * Empties all five tables in one transaction, then forces a WAL checkpoint and compacts the
   * file. room_master_table is not touched.
   */
  public void clearAllTables() {
    // Room throws here when this is called on the main thread, because the deletes and VACUUM
    // block.
    super.assertNotMainThread();
    SupportSQLiteDatabase supportSQLiteDatabase = super.getOpenHelper().getWritableDatabase();
    try {
      // All five DELETEs share one transaction, so a failure in any of them skips
      // setTransactionSuccessful and endTransaction rolls back every delete. The return inside try
      // still runs the finally block.
      super.beginTransaction();
      supportSQLiteDatabase.execSQL("DELETE FROM `forecast_daily`");
      supportSQLiteDatabase.execSQL("DELETE FROM `forecast_today`");
      supportSQLiteDatabase.execSQL("DELETE FROM `forecast_hourly`");
      supportSQLiteDatabase.execSQL("DELETE FROM `forecast_news`");
      supportSQLiteDatabase.execSQL("DELETE FROM `webcam`");
      super.setTransactionSuccessful();
      return;
    } finally {
      super.endTransaction();
      // The checkpoint is requested through a query, and the cursor is closed at once because only
      // its side effect matters.
      supportSQLiteDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When the caller already had an outer
      // transaction open, endTransaction only closes the inner level, so the vacuum is skipped.
      if (!supportSQLiteDatabase.inTransaction())
        supportSQLiteDatabase.execSQL("VACUUM"); 
    } 
  }
  
  /**
   * Double-checked lazy creation. The unlocked read returns quickly once the DAO exists, and the
   * second check under synchronized(this) makes two threads racing on the first call share one
   * ForecastHourlyDao_Impl.
   */
  public ForecastHourlyDao forecastHourlyDao() {
    if (this._forecastHourlyDao != null)
      return this._forecastHourlyDao; 
    synchronized (this) {
      if (this._forecastHourlyDao == null)
        this._forecastHourlyDao = new ForecastHourlyDao_Impl(this); 
      return this._forecastHourlyDao;
    } 
  }
  
  /**
   * Same double-checked lazy creation as forecastHourlyDao, here for the daily DAO.
   */
  public ForecastDailyDao forecastDailyDao() {
    if (this._forecastDailyDao != null)
      return this._forecastDailyDao; 
    synchronized (this) {
      if (this._forecastDailyDao == null)
        this._forecastDailyDao = new ForecastDailyDao_Impl(this); 
      return this._forecastDailyDao;
    } 
  }
  
  /**
   * Same pattern, for the today DAO.
   */
  public ForecastTodayDao forecastTodayDao() {
    if (this._forecastTodayDao != null)
      return this._forecastTodayDao; 
    synchronized (this) {
      if (this._forecastTodayDao == null)
        this._forecastTodayDao = new ForecastTodayDao_Impl(this); 
      return this._forecastTodayDao;
    } 
  }
  
  /**
   * Same pattern, for the news DAO.
   */
  public ForecastNewsDao forecastNewsDao() {
    if (this._forecastNewsDao != null)
      return this._forecastNewsDao; 
    synchronized (this) {
      if (this._forecastNewsDao == null)
        this._forecastNewsDao = new ForecastNewsDao_Impl(this); 
      return this._forecastNewsDao;
    } 
  }
  
  /**
   * Same pattern, for the webcam DAO.
   */
  public WebcamDao webcamDao() {
    if (this._webcamDao != null)
      return this._webcamDao; 
    synchronized (this) {
      if (this._webcamDao == null)
        this._webcamDao = new WebcamDao_Impl(this); 
      return this._webcamDao;
    } 
  }
}
