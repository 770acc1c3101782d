/*
 * Room access for webcam: insert replaces any row with the same id, and getWebcam reads only the
 * row with id 0.
 */
package com.jalvatro.qman.qmanbobrweatherby.data;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface WebcamDao {

    @Query("SELECT * FROM webcam WHERE id = 0")
    Webcam getWebcam();

    @Insert(onConflict = REPLACE)
    void insert(Webcam webcam);

}
