/*
 * Room entity for the webcam table: an integer primary key and one image stored as raw bytes in a
 * BLOB column.
 */
package com.jalvatro.qman.qmanbobrweatherby.data;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "webcam")
public class Webcam {

    @ColumnInfo(name = "id")
    @PrimaryKey
    public int id;

    @ColumnInfo(name = "image", typeAffinity = ColumnInfo.BLOB)
    public byte[] image;

}
