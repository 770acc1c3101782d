/*
 * Shows news items as rows with a title, description, date and an image loaded by Picasso with a
 * rounded border. Tapping a row opens a confirmation dialog, and confirming starts an ACTION_VIEW
 * intent for the item's link. The context passed to the constructor is used for inflating, theme
 * colors, the dialog and starting the activity.
 */
package com.jalvatro.qman.qmanbobrweatherby.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.GetterHelper;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastNews;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class NewsDataAdapter extends RecyclerView.Adapter<NewsDataAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<ForecastNews> forecastNewsList;
    private Context context;

    public NewsDataAdapter(Context context, List<ForecastNews> forecastNewsList) {
        this.forecastNewsList = forecastNewsList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater
                .inflate(R.layout.recycler_view_news_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click listener created below opens this position's link.
        final ForecastNews forecastNews = forecastNewsList.get(position);

        holder.news_title.setText(forecastNews.title);
        holder.news_description.setText(forecastNews.description);
        holder.news_date.setText(forecastNews.pubDate);

        holder.news_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is parsed only when a row is tapped, not during binding.
                Uri url = Uri.parse(forecastNews.link);
                // A new builder and dialog are created on each tap.
                alertDialog(context, url).show();

            }
        });

        //скругленная рамка вокруг картинки новости
        Transformation transformation = new RoundedTransformationBuilder()
                .borderColor(GetterHelper.getColorTheme(R.attr.newsImageStrokeColorTheme, context))
                .borderWidthDp(3)
                .cornerRadiusDp(50)
                .oval(false)
                .build();

        // fit() sizes the image to the view's measured bounds and waits for layout. If the load
        // fails, the no-icon drawable is shown instead, and the rounded border is applied to the
        // result.
        Picasso.get()
                .load(forecastNews.imageLink)
                .error(R.drawable.ic_weather_no_icon)
                .transform(transformation)
                .fit()
                .into(holder.news_image);
    }

    @Override
    public int getItemCount() {
        return forecastNewsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView news_title;
        final TextView news_description;
        final ImageView news_image;
        final TextView news_date;
        final LinearLayout news_item_layout;

        ViewHolder(View itemView) {
            super(itemView);
            news_title = itemView.findViewById(R.id.news_title);
            news_description = itemView.findViewById(R.id.news_description);
            news_date = itemView.findViewById(R.id.news_date);
            news_image = itemView.findViewById(R.id.news_image);
            news_item_layout = itemView.findViewById(R.id.news_item_layout);
        }

    }

    /**
     * Returns the builder rather than a dialog, so the caller must call show(). The negative
     * button and cancelling only close the dialog.
     */
    private AlertDialog.Builder alertDialog(final Context context, final Uri uri) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_news_confirm_title)
                .setMessage(R.string.dialog_news_confirm_text)
                .setPositiveButton(R.string.dialog_news_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If no installed app can handle the link, the exception is caught and
                        // printed, and the tap does nothing visible.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            anfe.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_news_negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(true);
        return alertDialogBuilder;
    }

}
