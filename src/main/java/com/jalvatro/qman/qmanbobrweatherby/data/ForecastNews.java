/*
 * Maps one row of forecast_news, a news item with its text fields, image link and image bytes,
 * keyed by id so that a reinsert replaces the row.
 */
package com.jalvatro.qman.qmanbobrweatherby.data;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "forecast_news")
public class ForecastNews {

        @PrimaryKey
        @ColumnInfo(name = "id")
        public int id;

        @ColumnInfo(name = "title")
        public String title;

        @ColumnInfo(name = "link")
        public String link;

        @ColumnInfo(name = "description")
        public String description;

        @ColumnInfo(name = "image_link")
        public String imageLink;

        /**
         * The BLOB affinity stores the raw byte array in the column unchanged.
         */
        @ColumnInfo(name = "image", typeAffinity = ColumnInfo.BLOB)
        public byte[] image;

        @ColumnInfo(name = "pub_date")
        public String pubDate;
}
