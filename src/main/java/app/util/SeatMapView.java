/*
 * A vertical layout that draws a seat map from rows of seat items, adds a legend beneath it, and
 * tracks which seats the user picks. setRowSeats must run before renderSeats: it stores the rows,
 * fills the label and colour maps used by the legend and the click handling, and computes
 * maxSeatsPerRow for seat sizing. renderSeats builds one horizontal row per RowSeat of square
 * cells sized from this view's layout params, and attaches seatClickListener to cells that can be
 * picked. Clicks toggle single seats or paired seats in selectedSeats, capped at eight, and report
 * the list to the listener.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.customControls.AutoResizeTextView;
import com.braroza.cinema.vn.entity.RowSeat;
import com.braroza.cinema.vn.entity.SeatItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SeatMapView extends LinearLayout {
    public Context context;
    public SeatSelectionListener listener;
    public ArrayList<RowSeat> rowSeats;
    /**
     * The same list object is handed to the listener and returned by getSelectedSeat. Clicks add
     * and remove items in it directly.
     */
    public ArrayList<SeatItem> selectedSeats = new ArrayList<>();
    public boolean singleDay;
    public boolean lgbt;

    /**
     * Maps seat-type key to legend text. Insertion order fixes legend order, and setRowSeats puts
     * "selected" and "unavailable" first.
     */
    public LinkedHashMap<String, String> labels = new LinkedHashMap<>();
    /**
     * Maps seat-type key to a colour string that is parsed with Color.parseColor when cells and
     * swatches are painted.
     */
    public LinkedHashMap<String, String> colors = new LinkedHashMap<>();

    public int labelWidth = 0;
    /**
     * Length of the longest row. renderSeats divides by it, so it must be positive before
     * rendering.
     */
    public int maxSeatsPerRow = 0;

    public SeatMapView(Context context, SeatSelectionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Builds a ConstraintLayout with one entry per label, each a colour swatch followed by its
     * text. Entries get ids 1000+k so that constraints can refer to a neighbour by id ±1 or by the
     * entry three places before.
     */
    public View createLegend() {
        int margin = context.getResources().getDimensionPixelSize(R.dimen.dimen_5_10);
        ConstraintLayout layout = new ConstraintLayout(context);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setPadding(0, margin, 0, 0);
        ConstraintSet set = new ConstraintSet();
        int k = 0;
        for (Map.Entry<String, String> item : labels.entrySet()) {
            LinearLayout label = new LinearLayout(context);
            label.setId(1000 + k);
            label.setOrientation(HORIZONTAL);
            label.setVerticalGravity(Gravity.CENTER_VERTICAL);
            ConstraintLayout.LayoutParams constrainParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            label.setLayoutParams(constrainParams);

            LinearLayoutCompat.LayoutParams seatParam = new LinearLayoutCompat.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dimen_12_24),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_12_24));

            View seat = new View(context);
            seat.setLayoutParams(seatParam);
            // "selected" and "unavailable" use drawables. Other types use their parsed colour and
            // fall back to transparent when parsing fails, for example on a missing or malformed
            // colour string.
            if (item.getKey().equalsIgnoreCase("selected")) {
                seat.setBackgroundResource(R.drawable.seat_selected);
            } else if (item.getKey().equalsIgnoreCase("unavailable")) {
                seat.setBackgroundResource(R.drawable.seat_unavailable);
            } else {
                try {
                    seat.setBackgroundColor(Color.parseColor(colors.get(item.getKey())));
                } catch (Exception e) {
                    seat.setBackgroundResource(R.color.transparent);
                }
            }

            TextView noted = new TextView(context);
            LinearLayoutCompat.LayoutParams labelParams = new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            noted.setLayoutParams(labelParams);
            noted.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_10_20));
            noted.setSingleLine();
            noted.setTextColor(getResources().getColor(R.color.grey_847363));

            noted.setText(labels.get(item.getKey()));
            noted.setPadding(margin / 2, 0, margin / 2, 0);

            // With four labels or fewer, entries wrap their content and get extra right padding.
            // With more, every entry gets the width measured from the first entry's text plus five
            // margins, so the columns line up; for example, margin 10px and text 60px give 110.
            if(labels.size()<=4) noted.setPadding(margin / 2, 0, margin * 2, 0);
            else {
                if (k == 0) {
                    Paint paint = noted.getPaint();
                    String text = noted.getText().toString();
                    labelWidth = (int) paint.measureText(text) + (margin * 5);
                }
                constrainParams.width = labelWidth;
            }

            label.addView(seat);
            label.addView(noted);

            layout.addView(label);

            // The set is cloned after each addView so it includes the new child before its
            // constraints are applied.
            set.clone(layout);

            // first three entries share a row, the rest stack under the entry three places before
            if (k / 3 == 0) {
                // Entry 0 starts a horizontal chain from the parent's left edge toward id 1001,
                // entry 1 sits between its neighbours, and entry 2 ends the chain at the parent's
                // right edge.
                if (k == 0) {
                    set.connect(label.getId(), ConstraintSet.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.TOP);
                    set.connect(label.getId(), ConstraintSet.LEFT, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.LEFT);
                    set.connect(label.getId(), ConstraintSet.RIGHT, label.getId() + 1, ConstraintSet.LEFT);
                    set.setHorizontalChainStyle(label.getId(), 2);
                }
                if (k == 1) {
                    set.connect(label.getId(), ConstraintSet.TOP, label.getId() - 1, ConstraintSet.TOP);
                    set.connect(label.getId(), ConstraintSet.LEFT, label.getId() - 1, ConstraintSet.RIGHT);
                    set.connect(label.getId(), ConstraintSet.RIGHT, label.getId() + 1, ConstraintSet.LEFT);
                }
                if (k == 2) {
                    set.connect(label.getId(), ConstraintSet.TOP, label.getId() - 1, ConstraintSet.TOP);
                    set.connect(label.getId(), ConstraintSet.LEFT, label.getId() - 1, ConstraintSet.RIGHT);
                    set.connect(label.getId(), ConstraintSet.RIGHT, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.RIGHT);
                }
            } else {
                // For example, entry 4 (id 1004) is placed below id 1001 and aligned to its left
                // edge.
                set.connect(label.getId(), ConstraintSet.TOP, label.getId() - 3, ConstraintSet.BOTTOM);
                set.connect(label.getId(), ConstraintSet.LEFT, label.getId() - 3, ConstraintSet.LEFT);
            }

            set.applyTo(layout);

            k++;
        }
        return layout;
    }

    /**
     * Relies on layout params with explicit pixel width and height, and on setRowSeats having run
     * first. The legend is appended after all rows.
     */
    public void renderSeats() {
        setOrientation(VERTICAL);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.dimen_1_2);

        int rowNum = rowSeats.size();

        int width = getLayoutParams().width;
        int height = getLayoutParams().height;
        int pivotHeight = context.getResources().getDimensionPixelOffset(R.dimen.dimen_70_140);
        // A fixed dimension is taken off the available height before rows are fitted.
        height -= pivotHeight;

        int lastLabelWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen_40_80);
        // The width is shared by maxSeatsPerRow seats and the gaps between them, after reserving
        // lastLabelWidth. For example, width 1000, margin 2, 10 seats and lastLabelWidth 80 give
        // (1000-18-80)/10 = 90.
        int seatSize = (width - (margin * (maxSeatsPerRow - 1)) - lastLabelWidth) / maxSeatsPerRow;

        // Shrinks seats in proportion when the rows would be taller than the space. For example,
        // 10 rows of 90 in a height of 600 give 90*600/900 = 60.
        if (seatSize * rowNum > height) {
            setGravity(Gravity.CENTER_HORIZONTAL);
            seatSize = (int) (seatSize * (1f * height / (seatSize * rowNum)));
        }

        for (int i = 0; i < rowNum; i++) {
            RowSeat rowSeat = rowSeats.get(i);
            ArrayList<SeatItem> seatItems = rowSeat.getSeatItems();
            int seatsInRow = seatItems.size();

            LinearLayout lnr = new LinearLayout(context);
            lnr.setOrientation(LinearLayout.HORIZONTAL);
            lnr.setGravity(Gravity.CENTER_HORIZONTAL);
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.height = seatSize;

            lnr.setLayoutParams(params);

            // params is the same object already attached to the row, so setting the margin here
            // still takes effect.
            if (i > 0) params.topMargin = margin;

            for (int j = 0; j < seatsInRow; j++) {
                SeatItem item = seatItems.get(j);
                AutoResizeTextView cell = new AutoResizeTextView(context);

                cell.setTextColor(getResources().getColor(R.color.white));
                cell.setResizeFactor((float) 0.1, false);
                cell.setSingleLine();
                cell.setText(rowSeat.getName() + item.getSeatId());
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(2, 2, 2, 2);

                LayoutParams paramsCell = new LayoutParams(0,
                        LayoutParams.MATCH_PARENT);
                paramsCell.width = seatSize;
                paramsCell.height = seatSize;

                String colorCode = item.getType();

                // Only available, non-empty seats get a tag and a click listener. Untagged cells
                // are what the couple-partner search treats as unusable.
                if (item.isAvailable() && !colorCode.equalsIgnoreCase("empty")) {
                    cell.setTag(item);
                    cell.setOnClickListener(seatClickListener);
                }

                if (item.getType().equalsIgnoreCase("empty")) {
                    cell.setBackgroundResource(R.color.transparent);
                } else if (item.getType().equalsIgnoreCase("unavailable")) {
                    cell.setBackgroundResource(R.drawable.seat_unavailable);
                } else {
                    try {
                        cell.setBackgroundColor(Color.parseColor(colors.get(colorCode)));
                    } catch (Exception e) {
                        cell.setBackgroundResource(R.color.transparent);
                    }
                }

                cell.setLayoutParams(paramsCell);

                lnr.addView(cell);
                // Every cell after the first gets a left gap, matching the (maxSeatsPerRow-1) gaps
                // counted in the seat-size formula.
                if (j > 0) paramsCell.leftMargin = margin;

                if (item.getType().equalsIgnoreCase("empty")) {
                    // INVISIBLE rather than GONE keeps the space, so seats stay aligned in columns
                    // across rows.
                    cell.setVisibility(View.INVISIBLE);
                } else if (item.getType().equalsIgnoreCase("unavailable")) {
                    cell.setText("");
                } else if (item.getType().equalsIgnoreCase("special")) {
                    cell.setText("W");
                }
                // The text scales with the seat; for example, a seat size of 60 gives a 24px text
                // size.
                cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, seatSize / 2.5f);
            }
            addView(lnr);
        }

        addView(createLegend());
    }

    /**
     * Types other than empty, unavailable and selected add a label and colour the first time they
     * are seen; later seats of the same type overwrite the values under the same key while keeping
     * its original position. Calling this again keeps earlier entries, and maxSeatsPerRow can grow
     * but never shrinks.
     */
    public void setRowSeats(ArrayList<RowSeat> rowSeats) {
        this.rowSeats = rowSeats;
        colors.put("selected", "#ad2b32");
        labels.put("selected", context.getResources().getString(R.string.selected));
        colors.put("unavailable", "#d8d7cc");
        labels.put("unavailable", context.getResources().getString(R.string.unavailable));

        for (int i = 0; i < rowSeats.size(); i++) {
            for (int j = 0; j < rowSeats.get(i).getSeatItems().size(); j++) {
                SeatItem item = rowSeats.get(i).getSeatItems().get(j);
                if (!item.getType().equalsIgnoreCase("empty")&&
                        !item.getType().equalsIgnoreCase("unavailable")&&
                        !item.getType().equalsIgnoreCase("selected")) {
                    labels.put(item.getType(), item.getSeatTypeName());
                    colors.put(item.getType(), item.getSeatTypeColor());
                    labelWidth = Math.max(item.getSeatTypeName().length(), 0);
                }
            }
            maxSeatsPerRow = Math.max(maxSeatsPerRow, rowSeats.get(i).getSeatItems().size());
        }
        // The "unavailable" label was put at the start of this method, so the lookup finds an
        // entry.
        labelWidth=Math.max(labelWidth, labels.get("unavailable").length());
    }

    /**
     * After this, clicks still change the selection but no longer notify anyone.
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * A click on an untagged view does nothing. Combo 1 toggles one seat; combo 2 toggles a seat
     * together with its couple partner in the same row.
     */
    public View.OnClickListener seatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                SeatItem item = (SeatItem) v.getTag();
                if (item.getCombo() == 1) {
                    // Deselecting restores the type colour. A new pick is refused with a toast
                    // once eight seats are already selected.
                    if (item.isSelected()) {
                        selectedSeats.remove(item);
                        item.setSelected(false);
                        try {
                            v.setBackgroundColor(Color.parseColor(colors.get(item.getType())));
                        } catch (Exception e) {
                            v.setBackgroundResource(R.color.transparent);
                        }
                    } else if (selectedSeats.size() >= 8) {
                        AppUtils.showShortToast(R.string.you_can_only_book_8_seat);
                    } else {
                        selectedSeats.add(item);
                        item.setSelected(true);
                        v.setBackgroundResource(R.drawable.seat_selected);
                    }
                } else if (item.getCombo() == 2) {
                    // couple seat: the partner is the neighbouring available seat with the same couple code
                    ViewGroup parent = (ViewGroup) v.getParent();
                    // Finds the clicked cell's position in its row by comparing seat ids.
                    int index = -1;
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        SeatItem child = (SeatItem) parent.getChildAt(i).getTag();
                        if (child != null) {
                            if (child.getSeatId() == item.getSeatId()) {
                                index = i;
                                break;
                            }
                        }
                    }

                    // The left neighbour is tried first, then the right one. For example, with
                    // matching cells at positions 3 and 4, clicking 4 pairs with 3, while clicking
                    // 3 finds no match at 2 and pairs with 4.
                    if (index > -1) {
                        View partner = parent.getChildAt(index - 1);
                        if (partner != null) {
                            SeatItem child = (SeatItem) partner.getTag();
                            if (child == null || !child.isAvailable() ||
                                    !child.getCoupleCode().equalsIgnoreCase(item.getCoupleCode())) {
                                partner = parent.getChildAt(index + 1);
                                if (partner != null) {
                                    child = (SeatItem) partner.getTag();
                                    if (child == null || !child.isAvailable() ||
                                            !child.getCoupleCode().equalsIgnoreCase(item.getCoupleCode())) {
                                        partner = null;
                                    }
                                }
                            }
                        } else {
                            partner = parent.getChildAt(index + 1);
                            if (partner != null) {
                                SeatItem child = (SeatItem) partner.getTag();
                                if (child == null || !child.isAvailable() ||
                                        !child.getCoupleCode().equalsIgnoreCase(item.getCoupleCode())) {
                                    partner = null;
                                }
                            }
                        }

                        // Deselecting happens only when a partner was found: both cells get their
                        // type colour back and both leave the list.
                        if (item.isSelected()) {
                            if (partner != null && partner.getTag() != null) {
                                SeatItem partnerItem = (SeatItem) partner.getTag();
                                try {
                                    int color = Color.parseColor(colors.get(item.getType()));
                                    v.setBackgroundColor(color);
                                    partner.setBackgroundColor(color);
                                } catch (Exception e) {
                                    v.setBackgroundResource(R.color.transparent);
                                    partner.setBackgroundResource(R.color.transparent);
                                }
                                selectedSeats.remove(item);
                                selectedSeats.remove(partnerItem);
                                item.setSelected(false);
                                partnerItem.setSelected(false);
                            }
                        } else {
                            // A pair needs two free slots. With 7 already chosen the one-seat
                            // toast shows, with 8 the eight-seat toast shows, and in either case
                            // nothing changes.
                            int avaiSeat = 8 - selectedSeats.size();
                            if (avaiSeat == 1) {
                                AppUtils.showShortToast(R.string.you_only_can_book_1_seat);
                            } else if (avaiSeat <= 0) {
                                AppUtils.showShortToast(R.string.you_can_only_book_8_seat);
                            } else if (partner != null && partner.getTag() != null) {
                                SeatItem partnerItem = (SeatItem) partner.getTag();
                                v.setBackgroundResource(R.drawable.seat_selected);
                                partner.setBackgroundResource(R.drawable.seat_selected);
                                selectedSeats.add(item);
                                selectedSeats.add(partnerItem);
                                item.setSelected(true);
                                partnerItem.setSelected(true);
                            }
                        }
                    }
                }

                // The listener is told after every click on a tagged cell, including refused
                // clicks, and always receives the live list.
                if (listener != null)
                    listener.onSeatsSelected(selectedSeats);
            }
        }
    };

    public interface SeatSelectionListener {
        void onSeatsSelected(ArrayList<SeatItem> selectedSeats);
    }

    public ArrayList<RowSeat> getRowSeats() {
        return this.rowSeats;
    }


    /**
     * Returns the internal list itself, so later clicks keep changing what the caller holds.
     */
    public ArrayList<SeatItem> getSelectedSeat() {
        return this.selectedSeats;
    }

    public void setLGBT(boolean lgbt) {
        this.lgbt = lgbt;
    }

    public void setSingleDay(boolean singleDay) {
        this.singleDay = singleDay;
    }
}
