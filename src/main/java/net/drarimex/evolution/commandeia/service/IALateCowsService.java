/*
 * Builds the rows of a home-screen widget list from the females returned by
 * ApiEvolutionService.getAILateFemaleList. Android obtains a factory through onGetViewFactory, and
 * that factory holds the female array. onDataSetChanged reloads the array from the shared
 * preferences and broadcasts its size to IALateCowsProvider. getCount and getViewAt then read that
 * array to build one row per female. Each row has an underlined title and, for cows and heifers,
 * an age whose digits are coloured pink or green against thresholds read from the same
 * preferences.
 */
package net.drarimex.evolution.commandeia.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import net.drarimex.evolution.commandeia.MainActivity;
import net.drarimex.evolution.commandeia.R;
import net.drarimex.evolution.commandeia.service.vm.FemaleTypeVM;
import net.drarimex.evolution.commandeia.service.vm.FemaleVM;

/**
 * Classe permettant la gestion des en retard
 */
public class IALateCowsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new IALateCowsViewFactory(this.getApplicationContext(), intent);
    }

    private class IALateCowsViewFactory implements RemoteViewsFactory {

        /**
         * Null until the first onDataSetChanged, then replaced as a whole on each reload; getCount
         * and getViewAt only read it.
         */
        private FemaleVM[] females;
        private final Context context;

        /**
         * The intent is accepted but not kept; only the context is needed, for resources and
         * preferences.
         */
        public IALateCowsViewFactory(Context context, Intent intent) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        /**
         * Récupération du nombre de femelles en IA
         * @return nombre
         */
        @Override
        public int getCount() {
            // Before the first reload the array is null, so the list reports no rows instead of
            // failing.
            if(females == null){
                return 0;
            }
            return females.length;
        }

        /**
         * Pink only when both thresholds are set and age lies outside the half-open range [min,
         * max), otherwise green. With min 24 and max 36, ages 23 and 36 are pink and 24 to 35 are
         * green.
         */
        private int getCalvingStyle(int age, Integer minValue, Integer maxValue) {
            if(minValue != null && maxValue != null && (age < minValue || age >= maxValue) ){
                return context.getResources().getColor(R.color.pink);
            }else{
                return context.getResources().getColor(R.color.green);
            }
        }

        /**
         * Unlike getCalvingStyle, both bounds count as outside: pink when age <= min or age >=
         * max. With min 60 and max 90, ages 60 and 90 are pink and 61 to 89 are green.
         */
        private int getAiStyle(int age, Integer minValue, Integer maxValue) {
            if(minValue != null && maxValue != null && (age >= maxValue || age <= minValue) ){
                return context.getResources().getColor(R.color.pink);
            }else{
                return context.getResources().getColor(R.color.green);
            }
        }

        /**
         * Creation d'un item
         * @param position position de l'item
         * @return vue de l'item
         */
        @Override
        public RemoteViews getViewAt(int position) {
            // Android passes a position from 0 to getCount()-1, indexing the array from the last
            // reload.
            final FemaleVM female = this.females[position];

            final RemoteViews item = new RemoteViews(this.context.getPackageName(), R.layout.widget_item);
            StringBuilder name = new StringBuilder();

            // The title joins working number, name and race code with " - ", skipping null parts;
            // number 1234 with no name and race ABC gives "1234 - ABC".
            if (female.getWorkingNumber() != null) {
                name.append(female.getWorkingNumber());

            }
            if (female.getName() != null) {
                if (name.length() > 0) {
                    name.append(" - ");
                }
                name.append(female.getName());
            }
            if (female.getRace() != null) {
                if (name.length() > 0) {
                    name.append(" - ");
                }
                name.append(female.getRace().getCode());
            }
            // The id is used only when all three parts were null.
            if (name.length() == 0) {
                name.append(female.getId());
            }
            SpannableString spannableString = new SpannableString(name.toString());
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            item.setTextViewText(R.id.tv_name, spannableString);

            // Thresholds are stored as strings in the same preferences file as the list and are
            // parsed with Integer.valueOf; a missing key turns colouring off and gives green.
            SharedPreferences preferences = this.context.getSharedPreferences(ApiEvolutionService.PREFERENCE_FOLDER, Context.MODE_PRIVATE);
            String minValue;
            String maxValue;
            // Only COW and HEIFER set tv_age; any other type leaves the layout's own text in
            // place.
            if (female.getType() == FemaleTypeVM.COW) {

                int lastCalvingAge = female.getLastCalvingAge();
                minValue = preferences.getString(ApiEvolutionService.PREFERENCE_KEY_NBJVEL, null);
                maxValue = preferences.getString(ApiEvolutionService.PREFERENCE_KEY_NBJVEL_SEUIL, null);

                String message = context.getResources().getString(R.string.cow, female.getLastCalvingAge());
                SpannableString spannableStringAge = new SpannableString(message);

                // Colours as many characters as the age has digits, starting at offset 13, so the
                // cow string resource must put the age there; age 125 colours offsets 13 to 15.
                spannableStringAge.setSpan(new ForegroundColorSpan(getAiStyle(lastCalvingAge, minValue !=null ?Integer.valueOf(minValue): null,maxValue!=null ? Integer.valueOf(maxValue) : null)), 13, String.valueOf(lastCalvingAge).length()+13, 0);

                item.setTextViewText(R.id.tv_age, spannableStringAge);
            }  else if (female.getType() == FemaleTypeVM.HEIFER) {
                int age = female.getAge();
                minValue = preferences.getString(ApiEvolutionService.PREFERENCE_KEY_AGEMIN, null);
                maxValue = preferences.getString(ApiEvolutionService.PREFERENCE_KEY_AGEMIN_SEUIL, null);

                String message = context.getResources().getString(R.string.heifer, female.getAge());
                SpannableString spannableStringAge = new SpannableString(message);

                // Same scheme at offset 4 for the heifer string, with the colour taken from
                // getCalvingStyle.
                spannableStringAge.setSpan(new ForegroundColorSpan(getCalvingStyle(age, minValue !=null ? Integer.valueOf(minValue): null, maxValue!=null ? Integer.valueOf(maxValue) : null)), 4, String.valueOf(age).length()+4, 0);

                item.setTextViewText(R.id.tv_age, spannableStringAge);
            }


            // Fill the parameters intent and put it on the template intent
            Intent fillInIntent = new Intent();
            // Android merges this extra into the click template intent set on the collection, so a
            // tapped row passes its female id.
            fillInIntent.putExtra(MainActivity.FEMALE_ID, female.getId());
            item.setOnClickFillInIntent(R.id.layout_main, fillInIntent);
            return item;
        }

        /**
         * Notification de changement de liste d'IA
         */
        @Override
        public void onDataSetChanged() {
            Log.i(MainActivity.TAG, "Notify widget");
            SharedPreferences preferences = this.context.getSharedPreferences(ApiEvolutionService.PREFERENCE_FOLDER, Context.MODE_PRIVATE);
            // Runs each time the widget is told its data changed, so rows always reflect the
            // stored list.
            females = ApiEvolutionService.getAILateFemaleList(preferences);
            // On transmet (broadcast) au provider le nombre de femelles.
            Intent i = new Intent(IALateCowsService.this, IALateCowsProvider.class);
            // The provider receives the row count under the "females" extra and the UPDATE_FEMALES
            // action.
            i.putExtra("females", females.length);
            i.setAction(IALateCowsProvider.UPDATE_FEMALES);
            IALateCowsService.this.sendBroadcast(i);
        }


        /**
         * On detruit le service
         */
        @Override
        public void onDestroy() {

        }

        /**
         * Id positionné sur la position du tableau
         * @param position de l'item en cours
         * @return position
         */
        @Override
        public long getItemId(int position) {
            // Ids are array positions, which are reported as stable.
            return position;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Null lets Android show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // Every row uses the single widget_item layout.
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
