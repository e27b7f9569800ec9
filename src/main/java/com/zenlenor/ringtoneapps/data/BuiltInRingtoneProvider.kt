/*
 * Builds a fixed ringtone catalogue as a RingtoneRepository from data compiled into the class. Two
 * private parallel arrays hold each item's remote MP3 location and its display name, and a table
 * of index ranges gives each position a localized category. loadRingtones walks the arrays in
 * order and turns position i into a Ringtone with id i+1, name NAMES[i], location LINKS[i] and the
 * category that getCategoryName returns for i. The three parts must agree. The arrays must be the
 * same length, or the method logs an error and returns an empty list. Each array's groups must
 * also line up with the ranges, because nothing else ties an entry to its category.
 */
package com.zenlenor.ringtoneapps.data

import android.content.Context
import android.util.Log
import app.ringtone.Ringtone
import com.zenlenor.mp3ringtonesfreedownload.R

/**
 * Overrides only loadRingtones and keeps no per-instance state, since all data lives in the
 * companion object. Every instance therefore yields the same catalogue. Nothing here fetches
 * audio: the class only hands out location strings, and a Ringtone never learns anything from the
 * network at this point.
 */
class BuiltInRingtoneProvider : RingtoneRepository() {

    /**
     * Each call builds a fresh list from the arrays, and the Context is used only to resolve
     * category strings. For example, index 0 becomes a Ringtone with id 1, file name "A Romantic
     * Tune for True Lovers", the romantic category label, and the first entry of LINKS as its
     * location. On bad data the method returns an empty list instead of throwing, so callers see
     * no ringtones and no exception.
     */
    override fun loadRingtones(context: Context): ArrayList<Ringtone> {
        // A new ArrayList is made on every call, so a caller that adds to or removes from the
        // returned list does not change what the next call returns.
        val ringtones = ArrayList<Ringtone>()
        // The arrays are matched by position, and this check is the only guard between them. It
        // compares lengths only. If a name is removed in one place and another added elsewhere,
        // the sizes still match, but every entry between the two spots gets the wrong name and no
        // error is logged.
        if (LINKS.size == NAMES.size) {
            // LINKS.indices runs from 0 up to LINKS.size - 1. Because the sizes were just found
            // equal, NAMES[i] cannot go out of bounds here.
            for (i in LINKS.indices) {

                // The id is the position plus one, so ids start at 1 and have no gaps. Inserting
                // an entry in the middle renumbers every later ringtone. The category comes from
                // the zero-based i, not from the id, so the two are always one apart. For example,
                // the item with id 41 is looked up as index 40, which is the first funny entry.
                val ringtone = Ringtone(
                    id = i + 1,
                    fileName = NAMES[i],
                    categoryName = getCategoryName(i, context),
                    locationOriginal = LINKS[i]
                )
                // Items are added in array order, so the ringtone at list position p has id p+1
                // and was built from LINKS[p] and NAMES[p].
                ringtones.add(ringtone)
            }
        } else
            Log.e("RingtonesProvider", "Wrong ringtone dataset input: LINKS and NAMES not match")

        // When the lengths differ, the list is still empty at this point. The only sign of the
        // problem is the error log under the tag "RingtonesProvider".
        return ringtones
    }

    /**
     * The companion holds the data and the category lookup, so getCategoryName can be called
     * without an instance. The arrays are built once, when the companion is first used, and are
     * then shared by every instance and call.
     */
    companion object {


        /**
         * Maps a zero-based catalogue position to a localized category label by testing the fixed
         * ranges in order. Callers must pass the position, not the Ringtone id. Passing id 40 (the
         * last romantic item, at index 39) checks index 40 and returns the funny label instead.
         */
        fun getCategoryName(i: Int, context: Context): String {
            // This is the result for any index that no range covers: a negative number, or
            // anything from 455 up. So an index past the end quietly gets the app name as its
            // category rather than an error. The lookup runs on every call, even when a range
            // below then replaces it.
            var categoryName = context.getString(R.string.app_name)
            // Each range is inclusive at both ends. They must stay disjoint because when takes the
            // first matching branch, so an overlap would give the shared indices the earlier
            // category with no warning. Widths in order: 40, 50, 51, 45, 41, 45, 79, 43, 61, which
            // add up to 455.
            when (i) {
                in 0..39 -> {
                    // The first range starts at 0, so the first entry of each array is a romantic
                    // item. Index 39 is the last one that lands here, and 40 moves to the next
                    // branch.
                    categoryName = context.getString(R.string.romantic_ringtones)
                }
                in 40..89 -> {
                    // Begins exactly one past the romantic end. Index 89 is still funny and 90 is
                    // business. If the romantic group grows, this start and every later boundary
                    // must move by the same amount.
                    categoryName = context.getString(R.string.funny_ringtones)
                }
                in 90..140 -> {
                    // Covers 90 through 140 inclusive. Index 140 stays business and 141 switches
                    // to the old phone label, so an entry added at the end of the business group
                    // in both arrays also needs this end and the next start raised by one.
                    categoryName = context.getString(R.string.business_ringtones)
                }
                in 141..185 -> {
                    // Old phone covers 141 through 185. Both ends of this range are tied to the
                    // group sizes before it and the scary group after it.
                    categoryName = context.getString(R.string.old_phone_ringtones)
                }
                in 186..226 -> {
                    // The scary names are split into two lines with a blank line between them, but
                    // both parts fall inside this one range: blank lines and comments in the
                    // arrays do not affect positions. For example, index 226 is the last scary
                    // item and 227 begins the classical one.
                    categoryName = context.getString(R.string.scary_ringtones)
                }
                in 227..271 -> {
                    // Classical covers 227 through 271. The next range, for sound effects, starts
                    // at 272, so the two share no index.
                    categoryName = context.getString(R.string.classical_ringtones)
                }
                in 272..350 -> {
                    // Indices 272..350, 79 entries.
                    categoryName = context.getString(R.string.sound_effects_ringtones)
                }
                in 351..393 -> {
                    // Indices 351..393, 43 entries.
                    categoryName = context.getString(R.string.ringtones_3d)
                }
                in 394..454 -> {
                    // This is the last range, and 454 is the highest index that gets a real
                    // category. An entry added after the final top item would have index 455 and
                    // fall back to the app name unless this end is raised.
                    categoryName = context.getString(R.string.top_ringtones)
                }
            }
            // The returned text comes from the Context's resources, so the same index can yield
            // different strings under different locales. It is not a fixed key and is not suited
            // for comparing categories across configurations.
            return categoryName
        }

        /**
         * Remote audio locations in catalogue order. Entry i is the location for the ringtone at
         * index i, so its position has to match NAMES and the ranges in getCategoryName. Only the
         * Romantic and Top group comments are present; the other group breaks are blank lines.
         * Most entries share one path pattern, while a few use a different host form or a suffixed
         * folder name. Some are stored already percent-encoded, with a space written as %20, and
         * are passed as locationOriginal exactly as written.
         */
        private val LINKS: Array<String> = arrayOf(
            // Romantic
            "https://archive.org/download/sound247/sound247.mp3",
            "https://archive.org/download/sound248/sound248.mp3",
            "https://archive.org/download/sound249/sound249.mp3",
            "https://archive.org/download/sound251/sound251.mp3",
            "https://archive.org/download/sound252/sound252.mp3",
            "https://archive.org/download/sound253/sound253.mp3",
            "https://archive.org/download/sound255/sound255.mp3",
            "https://archive.org/download/sound256/sound256.mp3",
            "https://archive.org/download/sound258/sound258.mp3",
            "https://archive.org/download/sound259/sound259.mp3",
            "https://archive.org/download/sound260/sound260.mp3",
            "https://archive.org/download/sound261/sound261.mp3",
            "https://archive.org/download/sound262/sound262.mp3",
            "https://archive.org/download/sound263/sound263.mp3",
            "https://archive.org/download/sound264/sound264.mp3",
            "https://archive.org/download/sound265/sound265.mp3",
            "https://archive.org/download/sound266/sound266.mp3",
            "https://archive.org/download/sound268/sound268.mp3",
            "https://archive.org/download/sound269/sound269.mp3",
            "https://archive.org/download/sound270/sound270.mp3",
            "https://archive.org/download/sound273/sound273.mp3",
            "https://archive.org/download/sound274/sound274.mp3",
            "https://archive.org/download/sound275/sound275.mp3",
            "https://archive.org/download/sound276/sound276.mp3",
            "https://archive.org/download/sound277/sound277.mp3",
            "https://archive.org/download/sound278/sound278.mp3",
            "https://archive.org/download/sound279/sound279.mp3",
            "https://archive.org/download/sound281/sound281.mp3",
            "https://archive.org/download/sound282/sound282.mp3",
            "https://archive.org/download/sound285/sound285.mp3",
            "https://archive.org/download/sound286/sound286.mp3",
            "https://archive.org/download/sound287/sound287.mp3",
            "https://archive.org/download/sound425/sound425.mp3",
            "https://archive.org/download/sound424/sound424.mp3",
            "https://archive.org/download/sound461/sound461.mp3",
            "https://archive.org/download/sound457/sound457.mp3",
            "https://archive.org/download/sound458/sound458.mp3",
            "https://archive.org/download/sound441/sound441.mp3",
            "https://archive.org/download/Sound487/Sound%20487.mp3",
            "https://archive.org/download/Sound488/Sound%20488.mp3",

            "https://archive.org/download/sound150/sound150.mp3",
            "https://archive.org/download/sound151/sound151.mp3",
            "https://archive.org/download/sound152/sound152.mp3",
            "https://archive.org/download/sound153/sound153.mp3",
            "https://archive.org/download/sound154/sound154.mp3",
            "https://archive.org/download/sound155/sound155.mp3",
            "https://archive.org/download/sound156/sound156.mp3",
            "https://archive.org/download/sound157/sound157.mp3",
            "https://archive.org/download/sound158/sound158.mp3",
            "https://archive.org/download/sound159/sound159.mp3",
            "https://archive.org/download/sound160/sound160.mp3",
            "https://archive.org/download/sound161/sound161.mp3",
            "https://archive.org/download/sound162/sound162.mp3",
            "https://archive.org/download/sound163/sound163.mp3",
            "https://archive.org/download/sound164/sound164.mp3",
            "https://archive.org/download/sound165/sound165.mp3",
            "https://archive.org/download/sound167/sound167.mp3",
            "https://archive.org/download/sound168/sound168.mp3",
            "https://archive.org/download/sound169/sound169.mp3",
            "https://archive.org/download/sound170/sound170.mp3",
            "https://archive.org/download/sound171/sound171.mp3",
            "https://archive.org/download/sound172/sound172.mp3",
            "https://archive.org/download/sound173/sound173.mp3",
            "https://archive.org/download/sound174/sound174.mp3",
            "https://archive.org/download/sound175/sound175.mp3",
            "https://archive.org/download/sound176/sound176.mp3",
            "https://archive.org/download/sound178/sound178.mp3",
            "https://archive.org/download/sound179/sound179.mp3",
            "https://archive.org/download/sound180/sound180.mp3",
            "https://archive.org/download/sound181/sound181.mp3",
            "https://archive.org/download/sound182/sound182.mp3",
            "https://archive.org/download/sound183/sound183.mp3",
            "https://archive.org/download/sound184/sound184.mp3",
            "https://archive.org/download/sound185/sound185.mp3",
            "https://archive.org/download/sound186/sound186.mp3",
            "https://archive.org/download/sound187/sound187.mp3",
            "https://archive.org/download/sound188/sound188.mp3",
            "https://archive.org/download/sound189/sound189.mp3",
            "https://archive.org/download/sound190/sound190.mp3",
            "https://archive.org/download/sound191/sound191.mp3",
            "https://archive.org/download/sound192/sound192.mp3",
            "https://archive.org/download/sound193/sound193.mp3",
            "https://archive.org/download/sound194/sound194.mp3",
            "https://archive.org/download/sound195/sound195.mp3",
            "https://archive.org/download/sound196/sound196.mp3",
            "https://archive.org/download/sound197/sound197.mp3",
            "https://archive.org/download/sound198/sound198.mp3",
            "https://archive.org/download/sound199/sound199.mp3",
            "https://archive.org/download/sound200/sound200.mp3",
            "https://archive.org/download/sound201/sound201.mp3",
            "https://archive.org/download/sound49/sound49.mp3",
            "https://archive.org/download/sound50/sound50.mp3",
            "https://archive.org/download/sound51/sound51.mp3",
            "https://archive.org/download/sound52/sound52.mp3",
            "https://archive.org/download/sound53/sound53.mp3",
            "https://archive.org/download/sound54/sound54.mp3",
            "https://archive.org/download/sound55/sound55.mp3",
            "https://archive.org/download/sound56/sound56.mp3",
            "https://archive.org/download/sound57/sound57.mp3",
            "https://archive.org/download/sound58/sound58.mp3",
            "https://archive.org/download/sound59/sound59.mp3",
            "https://archive.org/download/sound60/sound60.mp3",
            "https://archive.org/download/sound61/sound61.mp3",
            "https://archive.org/download/sound62/sound62.mp3",
            "https://archive.org/download/sound63/sound63.mp3",
            "https://archive.org/download/sound66/sound66.mp3",
            "https://archive.org/download/sound67/sound67.mp3",
            "https://archive.org/download/sound68/sound68.mp3",
            "https://archive.org/download/sound69/sound69.mp3",
            "https://archive.org/download/sound70/sound70.mp3",
            "https://archive.org/download/sound71/sound71.mp3",
            "https://archive.org/download/sound72/sound72.mp3",
            "https://archive.org/download/sound73/sound73.mp3",
            "https://archive.org/download/sound74/sound74.mp3",
            "https://archive.org/download/sound75/sound75.mp3",
            "https://archive.org/download/sound76/sound76.mp3",
            "https://archive.org/download/sound77/sound77.mp3",
            "https://archive.org/download/sound78/sound78.mp3",
            "https://archive.org/download/sound79/sound79.mp3",
            "https://archive.org/download/sound80/sound80.mp3",
            "https://archive.org/download/sound81/sound81.mp3",
            "https://archive.org/download/sound82/sound82.mp3",
            "https://archive.org/download/sound83/sound83.mp3",
            "https://archive.org/download/sound84/sound84.mp3",
            "https://archive.org/download/sound85/sound85.mp3",
            "https://archive.org/download/sound87/sound87.mp3",
            "https://archive.org/download/sound88_201411/sound88.mp3",
            "https://archive.org/download/sound89/sound89.mp3",
            "https://archive.org/download/sound90/sound90.mp3",
            "https://archive.org/download/sound91/sound91.mp3",
            "https://archive.org/download/sound92/sound92.mp3",
            "https://archive.org/download/sound93/sound93.mp3",
            "https://archive.org/download/sound95/sound95.mp3",
            "https://archive.org/download/sound97/sound97.mp3",
            "https://archive.org/download/sound98/sound98.mp3",
            "https://archive.org/download/sound99/sound99.mp3",
            "https://archive.org/download/sound100/sound100.mp3",
            "https://archive.org/download/sound101_201411/sound101.mp3",
            "https://archive.org/download/sound102/sound102.mp3",
            "https://archive.org/download/sound103/sound103.mp3",
            "https://archive.org/download/sound104/sound104.mp3",

            "https://archive.org/download/sound202/sound202.mp3",
            "https://archive.org/download/sound203/sound203.mp3",
            "https://archive.org/download/sound204/sound204.mp3",
            "https://archive.org/download/sound205/sound205.mp3",
            "https://archive.org/download/sound206/sound206.mp3",
            "https://archive.org/download/sound207/sound207.mp3",
            "https://archive.org/download/sound208/sound208.mp3",
            "https://archive.org/download/sound209/sound209.mp3",
            "https://archive.org/download/sound210/sound210.mp3",
            "https://archive.org/download/sound211/sound211.mp3",
            "https://archive.org/download/sound212/sound212.mp3",
            "https://archive.org/download/sound213/sound213.mp3",
            "https://archive.org/download/sound214/sound214.mp3",
            "https://archive.org/download/sound215/sound215.mp3",
            "https://archive.org/download/sound216/sound216.mp3",
            "https://archive.org/download/sound217/sound217.mp3",
            "https://archive.org/download/sound218/sound218.mp3",
            "https://archive.org/download/sound219/sound219.mp3",
            "https://archive.org/download/sound220/sound220.mp3",
            "https://archive.org/download/sound221/sound221.mp3",
            "https://archive.org/download/sound222_201411/sound222.mp3",
            "https://archive.org/download/sound223/sound223.mp3",
            "https://archive.org/download/sound224/sound224.mp3",
            "https://archive.org/download/sound225/sound225.mp3",
            "https://archive.org/download/sound226/sound226.mp3",
            "https://archive.org/download/sound227/sound227.mp3",
            "https://archive.org/download/sound228/sound228.mp3",
            "https://archive.org/download/sound229/sound229.mp3",
            "https://archive.org/download/sound230/sound230.mp3",
            "https://archive.org/download/sound231/sound231.mp3",
            "https://archive.org/download/sound232/sound232.mp3",
            "https://archive.org/download/sound233/sound233.mp3",
            "https://archive.org/download/sound234/sound234.mp3",
            "https://archive.org/download/sound235/sound235.mp3",
            "https://archive.org/download/sound236/sound236.mp3",
            "https://archive.org/download/sound237/sound237.mp3",
            "https://archive.org/download/sound238/sound238.mp3",
            "https://archive.org/download/sound239/sound239.mp3",
            "https://archive.org/download/sound240/sound240.mp3",
            "https://archive.org/download/sound241/sound241.mp3",
            "https://archive.org/download/sound242/sound242.mp3",
            "https://archive.org/download/sound243_201411/sound243.mp3",
            "https://archive.org/download/sound244/sound244.mp3",
            "https://archive.org/download/sound245/sound245.mp3",
            "https://archive.org/download/sound246/sound246.mp3",

            "https://archive.org/download/sound288/sound288.mp3",
            "https://archive.org/download/sound289/sound289.mp3",
            "https://archive.org/download/sound290/sound290.mp3",
            "https://archive.org/download/sound292/sound292.mp3",
            "https://archive.org/download/sound293/sound293.mp3",
            "https://archive.org/download/sound296/sound296.mp3",
            "https://archive.org/download/sound297/sound297.mp3",
            "https://archive.org/download/sound298/sound298.mp3",
            "https://archive.org/download/sound299/sound299.mp3",
            "https://archive.org/download/sound300/sound300.mp3",
            "https://archive.org/download/sound301/sound301.mp3",
            "https://archive.org/download/sound302/sound302.mp3",
            "https://archive.org/download/sound303/sound303.mp3",
            "https://archive.org/download/sound306/sound306.mp3",
            "https://archive.org/download/sound311/sound311.mp3",
            "https://archive.org/download/sound312/sound312.mp3",
            "https://archive.org/download/sound313/sound313.mp3",
            "https://archive.org/download/sound314/sound314.mp3",
            "https://archive.org/download/sound315/sound315.mp3",
            "https://archive.org/download/sound316/sound316.mp3",
            "https://archive.org/download/sound317/sound317.mp3",
            "https://archive.org/download/sound318/sound318.mp3",
            "https://archive.org/download/sound319/sound319.mp3",
            "https://archive.org/download/sound320/sound320.mp3",

            "https://ia601508.us.archive.org/35/items/sound482/sound482.mp3",
            "https://ia601503.us.archive.org/33/items/sound483/sound483.mp3",
            "https://ia601508.us.archive.org/11/items/sound484/sound484.mp3",
            "https://ia801502.us.archive.org/8/items/sound485/sound485.mp3",
            "https://ia601506.us.archive.org/22/items/sound486/sound486.mp3",
            "https://archive.org/download/sound420/sound420.mp3",
            "https://archive.org/download/sound449/sound449.mp3",
            "https://archive.org/download/Sound489/Sound%20489.mp3",
            "https://archive.org/download/Sound490/Sound%20490.mp3",
            "https://archive.org/download/Sound491/Sound%20491.mp3",
            "https://archive.org/download/Sound492/Sound%20492.mp3",
            "https://archive.org/download/Sound493/Sound%20493.mp3",
            "https://archive.org/download/Sound494/Sound%20494.mp3",
            "https://archive.org/download/Sound495/Sound%20495.mp3",

            "https://archive.org/download/sound361/sound361.mp3",
            "https://archive.org/download/sound357/sound357.mp3",
            "https://archive.org/download/sound358/sound358.mp3",
            "https://archive.org/download/sound105/sound105.mp3",
            "https://archive.org/download/sound106/sound106.mp3",
            "https://archive.org/download/sound107/sound107.mp3",
            "https://archive.org/download/sound108/sound108.mp3",
            "https://archive.org/download/sound109/sound109.mp3",
            "https://archive.org/download/sound110/sound110.mp3",
            "https://archive.org/download/sound111_201411/sound111.mp3",
            "https://archive.org/download/sound112/sound112.mp3",
            "https://archive.org/download/sound113/sound113.mp3",
            "https://archive.org/download/sound114/sound114.mp3",
            "https://archive.org/download/sound115/sound115.mp3",
            "https://archive.org/download/sound116/sound116.mp3",
            "https://archive.org/download/sound117/sound117.mp3",
            "https://archive.org/download/sound118/sound118.mp3",
            "https://archive.org/download/sound119/sound119.mp3",
            "https://archive.org/download/sound120/sound120.mp3",
            "https://archive.org/download/sound121/sound121.mp3",
            "https://archive.org/download/sound122/sound122.mp3",
            "https://archive.org/download/sound123_201411/sound123.mp3",
            "https://archive.org/download/sound124/sound124.mp3",
            "https://archive.org/download/sound125/sound125.mp3",
            "https://archive.org/download/sound126/sound126.mp3",
            "https://archive.org/download/sound127/sound127.mp3",
            "https://archive.org/download/sound128/sound128.mp3",
            "https://archive.org/download/sound129/sound129.mp3",
            "https://archive.org/download/sound130/sound130.mp3",
            "https://archive.org/download/sound131/sound131.mp3",
            "https://archive.org/download/sound132/sound132.mp3",
            "https://archive.org/download/sound133/sound133.mp3",
            "https://archive.org/download/sound134/sound134.mp3",
            "https://archive.org/download/sound135/sound135.mp3",
            "https://archive.org/download/sound136/sound136.mp3",
            "https://archive.org/download/sound137/sound137.mp3",
            "https://archive.org/download/sound138/sound138.mp3",
            "https://archive.org/download/sound139/sound139.mp3",
            "https://archive.org/download/sound140/sound140.mp3",
            "https://archive.org/download/sound141/sound141.mp3",
            "https://archive.org/download/sound142/sound142.mp3",
            "https://archive.org/download/sound143/sound143.mp3",
            "https://archive.org/download/sound144/sound144.mp3",
            "https://archive.org/download/sound145/sound145.mp3",
            "https://archive.org/download/sound146/sound146.mp3",
            "https://archive.org/download/sound147/sound147.mp3",
            "https://archive.org/download/sound148/sound148.mp3",
            "https://archive.org/download/sound149/sound149.mp3",

            "https://archive.org/download/sound321/sound321.mp3",
            "https://archive.org/download/sound322/sound322.mp3",
            "https://archive.org/download/sound323/sound323.mp3",
            "https://archive.org/download/sound324/sound324.mp3",
            "https://archive.org/download/sound325/sound325.mp3",
            "https://archive.org/download/sound326/sound326.mp3",
            "https://archive.org/download/sound327/sound327.mp3",
            "https://archive.org/download/sound328/sound328.mp3",
            "https://archive.org/download/sound329/sound329.mp3",
            "https://archive.org/download/sound330/sound330.mp3",
            "https://archive.org/download/sound331/sound331.mp3",
            "https://archive.org/download/sound332/sound332.mp3",
            "https://archive.org/download/sound333/sound333.mp3",
            "https://archive.org/download/sound334/sound334.mp3",
            "https://archive.org/download/sound335/sound335.mp3",
            "https://archive.org/download/sound336/sound336.mp3",
            "https://archive.org/download/sound337/sound337.mp3",
            "https://archive.org/download/sound338/sound338.mp3",
            "https://archive.org/download/sound339/sound339.mp3",
            "https://archive.org/download/sound340/sound340.mp3",
            "https://archive.org/download/sound341/sound341.mp3",
            "https://archive.org/download/sound342/sound342.mp3",
            "https://archive.org/download/sound343/sound343.mp3",
            "https://archive.org/download/sound344/sound344.mp3",
            "https://archive.org/download/sound345/sound345.mp3",
            "https://archive.org/download/sound346/sound346.mp3",
            "https://archive.org/download/sound347/sound347.mp3",
            "https://archive.org/download/sound348/sound348.mp3",
            "https://archive.org/download/sound349/sound349.mp3",
            "https://archive.org/download/sound350/sound350.mp3",
            "https://archive.org/download/sound351/sound351.mp3",
            "https://archive.org/download/sound352/sound352.mp3",
            "https://archive.org/download/sound353/sound353.mp3",
            "https://archive.org/download/sound354/sound354.mp3",
            "https://archive.org/download/sound355/sound355.mp3",
            "https://archive.org/download/sound356/sound356.mp3",
            "https://archive.org/download/sound359/sound359.mp3",
            "https://archive.org/download/sound360/sound360.mp3",
            "https://archive.org/download/sound362/sound362.mp3",
            "https://archive.org/download/sound363/sound363.mp3",
            "https://archive.org/download/sound364/sound364.mp3",
            "https://archive.org/download/sound365/sound365.mp3",
            "https://archive.org/download/sound366/sound366.mp3",
            "https://archive.org/download/sound367/sound367.mp3",
            "https://archive.org/download/sound368/sound368.mp3",
            "https://archive.org/download/sound369/sound369.mp3",
            "https://archive.org/download/sound370/sound370.mp3",
            "https://archive.org/download/sound371/sound371.mp3",
            "https://archive.org/download/sound372/sound372.mp3",
            "https://archive.org/download/sound373/sound373.mp3",
            "https://archive.org/download/sound374/sound374.mp3",
            "https://archive.org/download/sound375/sound375.mp3",
            "https://archive.org/download/sound376/sound376.mp3",
            "https://archive.org/download/sound377/sound377.mp3",
            "https://archive.org/download/sound378/sound378.mp3",
            "https://archive.org/download/sound379/sound379.mp3",
            "https://archive.org/download/sound380/sound380.mp3",
            "https://archive.org/download/sound381_201411/sound381.mp3",
            "https://archive.org/download/sound382/sound382.mp3",
            "https://archive.org/download/sound383/sound383.mp3",
            "https://archive.org/download/sound384/sound384.mp3",
            "https://archive.org/download/sound385/sound385.mp3",
            "https://archive.org/download/sound386/sound386.mp3",
            "https://archive.org/download/sound387/sound387.mp3",
            "https://archive.org/download/sound388/sound388.mp3",
            "https://archive.org/download/sound389/sound389.mp3",
            "https://archive.org/download/sound390/sound390.mp3",
            "https://archive.org/download/sound391/sound391.mp3",
            "https://archive.org/download/sound392/sound392.mp3",
            "https://archive.org/download/sound393/sound393.mp3",

            "https://archive.org/download/sound394/sound394.mp3",
            "https://archive.org/download/sound395/sound395.mp3",
            "https://archive.org/download/sound396/sound396.mp3",
            "https://archive.org/download/sound397/sound397.mp3",
            "https://archive.org/download/sound398_201411/sound398.mp3",
            "https://archive.org/download/sound2_201411/sound2.mp3",
            "https://archive.org/download/sound3_201411/sound3.mp3",
            "https://archive.org/download/sound4_201411/sound4.mp3",
            "https://archive.org/download/sound5_201411/sound5.mp3",
            "https://archive.org/download/sound6_201411/sound6.mp3",
            "https://archive.org/download/sound7_201411/sound7.mp3",
            "https://archive.org/download/sound8_201411/sound8.mp3",
            "https://archive.org/download/sound9_201411/sound9.mp3",
            "https://archive.org/download/sound10_201411/sound10.mp3",
            "https://archive.org/download/sound11_201411/sound11.mp3",
            "https://archive.org/download/sound12_201411/sound12.mp3",
            "https://archive.org/download/sound13/sound13.mp3",
            "https://archive.org/download/sound14/sound14.mp3",
            "https://archive.org/download/sound15/sound15.mp3",
            "https://archive.org/download/sound16_201411/sound16.mp3",
            "https://archive.org/download/sound17/sound17.mp3",
            "https://archive.org/download/sound18/sound18.mp3",
            "https://archive.org/download/sound19/sound19.mp3",
            "https://archive.org/download/sound20/sound20.mp3",
            "https://archive.org/download/sound21/sound21.mp3",
            "https://archive.org/download/sound22_201411/sound22.mp3",
            "https://archive.org/download/sound23/sound23.mp3",
            "https://archive.org/download/sound24/sound24.mp3",
            "https://archive.org/download/sound25/sound25.mp3",
            "https://archive.org/download/sound26/sound26.mp3",
            "https://archive.org/download/sound27/sound27.mp3",
            "https://archive.org/download/sound28/sound28.mp3",
            "https://archive.org/download/sound29/sound29.mp3",
            "https://archive.org/download/sound30/sound30.mp3",
            "https://archive.org/download/sound31/sound31.mp3",
            "https://archive.org/download/sound32/sound32.mp3",
            "https://archive.org/download/sound33/sound33.mp3",
            "https://archive.org/download/sound34/sound34.mp3",
            "https://archive.org/download/sound35/sound35.mp3",
            "https://archive.org/download/sound36/sound36.mp3",
            "https://archive.org/download/sound37/sound37.mp3",
            "https://archive.org/download/sound38/sound38.mp3",
            "https://archive.org/download/sound39/sound39.mp3",
            "https://archive.org/download/sound40/sound40.mp3",
            "https://archive.org/download/sound41/sound41.mp3",
            "https://archive.org/download/sound42/sound42.mp3",
            "https://archive.org/download/sound43/sound43.mp3",
            "https://archive.org/download/sound44_201411/sound44.mp3",
            "https://archive.org/download/sound45_201411/sound45.mp3",
            "https://archive.org/download/sound46/sound46.mp3",
            "https://archive.org/download/sound47/sound47.mp3",
            "https://archive.org/download/sound48/sound48.mp3",

            // Top Ringtones
            "https://archive.org/download/sound399/sound399.mp3",
            "https://archive.org/download/sound400/sound400.mp3",
            "https://archive.org/download/sound402/sound402.mp3",
            "https://archive.org/download/sound403/sound403.mp3",
            "https://archive.org/download/sound404/sound404.mp3",
            "https://archive.org/download/sound405/sound405.mp3",
            "https://archive.org/download/sound406/sound406.mp3",
            "https://archive.org/download/sound407/sound407.mp3",
            "https://archive.org/download/sound408/sound408.mp3",
            "https://archive.org/download/sound409/sound409.mp3",
            "https://archive.org/download/sound410/sound410.mp3",
            "https://archive.org/download/sound411/sound411.mp3",
            "https://archive.org/download/sound412/sound412.mp3",
            "https://archive.org/download/sound413/sound413.mp3",
            "https://archive.org/download/sound414/sound414.mp3",
            "https://archive.org/download/sound415/sound415.mp3",
            "https://archive.org/download/sound416/sound416.mp3",
            "https://archive.org/download/sound417/sound417.mp3",
            "https://archive.org/download/sound418/sound418.mp3",
            "https://archive.org/download/sound419/sound419.mp3",
            "https://archive.org/download/sound422/sound422.mp3",
            "https://archive.org/download/sound423/sound423.mp3",
            "https://archive.org/download/sound426/sound426.mp3",
            "https://archive.org/download/sound427/sound427.mp3",
            "https://archive.org/download/sound428/sound428.mp3",
            "https://archive.org/download/sound429/sound429.mp3",
            "https://archive.org/download/sound430/sound430.mp3",
            "https://archive.org/download/sound431/sound431.mp3",
            "https://archive.org/download/sound432/sound432.mp3",
            "https://archive.org/download/sound434/sound434.mp3",
            "https://archive.org/download/sound436/sound436.mp3",
            "https://archive.org/download/sound437/sound437.mp3",
            "https://archive.org/download/sound438/sound438.mp3",
            "https://archive.org/download/sound439/sound439.mp3",
            "https://archive.org/download/sound442/sound442.mp3",
            "https://archive.org/download/sound444_201411/sound444.mp3",
            "https://archive.org/download/sound445/sound445.mp3",
            "https://archive.org/download/sound446/sound446.mp3",
            "https://archive.org/download/sound447/sound447.mp3",
            "https://archive.org/download/sound448/sound448.mp3",
            "https://archive.org/download/sound450/sound450.mp3",
            "https://archive.org/download/sound451/sound451.mp3",
            "https://archive.org/download/sound455/sound455.mp3",
            "https://archive.org/download/sound456/sound456.mp3",
            "https://archive.org/download/sound459/sound459.mp3",
            "https://archive.org/download/sound463/sound463.mp3",
            "https://archive.org/download/sound464/sound464.mp3",
            "https://archive.org/download/sound465/sound465.mp3",
            "https://archive.org/download/sound466/sound466.mp3",
            "https://archive.org/download/sound468/sound468.mp3",
            "https://archive.org/download/sound469/sound469.mp3",
            "https://archive.org/download/sound470/sound470.mp3",
            "https://archive.org/download/sound471/sound471.mp3",
            "https://archive.org/download/sound472/sound472.mp3",
            "https://archive.org/download/sound473/sound473.mp3",
            "https://archive.org/download/sound475/sound475.mp3",
            "https://archive.org/download/sound476/sound476.mp3",
            "https://archive.org/download/sound477/sound477.mp3",
            "https://archive.org/download/sound478/sound478.mp3",
            "https://archive.org/download/sound479/sound479.mp3",
            "https://archive.org/download/sound480/sound480.mp3"
        )
        /**
         * Display names in the same order as LINKS, grouped by pack comments that mark where each
         * category range begins. Names are not unique. "Classic Phone" is in both the business and
         * old phone groups, "Long Bell" and "Hell Ambience" each appear twice within one group,
         * and "Bell", "Coin" and "DJ" appear in both the sound effects and 3D groups. This does no
         * harm here, because a ringtone is identified by its index-based id, not its name.
         */
        private val NAMES = arrayOf(

            // Romantic Pack
            "A Romantic Tune for True Lovers", "Best Romantic Piano", "Chopin's Raindrops", "Extasy",
            "Feb 14 Gift", "Flying Guitar Melody", "Girl", "Heart Touching Piano", "Lay Down",
            "Lovely Spanish Melody", "Love Melody", "Love Romantic Piano", "Love Song", "Love is Love",
            "Love & Sax", "My Love", "Lovely Lute", "Miss Perfect", "Missing", "Moonlight Sonata",
            "Remember", "Romance", "Romantic Violin", "Romantic Feelings", "Soft Piano Melody",
            "Soft Romantic Beat", "Romantic Harp", "Romantic Piano Melody", "Soft Guitar Music",
            "Sun in Your Eyes", "Sunset", "Your Heaven", "Flamenco", "Enigma", "Spanish Guitar",
            "Romantic Arabic", "Romantic Love", "Love", "Bouzouki Romance", "Passion",

            // Funny Pack
            "Annoying Vintage Bicycle Horn", "Ant Marching", "Baby Say Jaa", "Duck Toy Squeez",
            "Bean Fart", "Blowing a Rospebbry", "Boom-Boom", "Burp", "Cartoon Muted Trumpet Warble",
            "Child - Happy Birthday", "Child - I Farted", "Child - I'm Superman", "Child - That Mine",
            "Child - Uh-Oh", "Crazy Laughter", "Funny Fart", "Hysteric Laugh and Talk", "Hysteric Laughing",
            "Huge Crap", "Jaw Harp Sound", "Kid Telling Joke", "Kids Fart and Laugh", "Laughing Muttley",
            "Toy Whistle Melody", "Mr. Wet", "Nooooooo in Slowmotion", "Old Man fart", "Pew Pew",
            "Pissing in a Bottle", "Sad Trombone", "Screaming Like a Retard 1", "Screaming Like a Retard 2",
            "Short Fart", "Spit in Spitoon", "Vocal Head Shake", "Wet Fart", "Why are We Whispering",
            "Won a Coffee", "Yodley-Hee-Haw", "Crazy Cow", "Crazy Piano", "Dog Symphony", "Farting Beethoven",
            "Fiu Fiu", "Hysterical Laughter", "Little Hamster Song", "Noyt Song", "Pig", "Retarded Tarzan",
            "Woo-Hooo",

            // Business Pack
            "Alter", "Antique Phone", "Ants Working", "Business Cell Phone", "Business Sound", "Business Tune",
            "Business SMS", "Business Time", "Business Ringtone", "Busy", "Chilling Piano", "Classic Phone",
            "Coffee Time", "Continental", "Cricket Ring", "Digi", "Echoing", "Executive 1", "Executive 2",
            "Executive 3", "Flute", "Future", "Futuristic", "Guitar", "Lovely Tune", "Magic Bells",
            "Magic Drops", "Marimba - Business Edition", "Marimba", "Melodic", "Mix Effects", "New Bells",
            "Nice Old Phone", "Nice Sound", "Short One", "Office", "Bright", "Deadline", "Regular Office Ringing",
            "Retro", "Rhythms", "Ringer", "Shorty", "Smile", "SMS Digital Vibes", "SMS Tone 1", "SMS Tone 2",
            "Softly", "Sweety", "Tech 5", "Windy",

            // Old Phone
            "Antique Bell Phone", "Classic Office", "Double Bell", "Long Bell", "Rotary Telephone", "Echoless Bell",
            "Three Times Ringing", "Old School Cell", "Old School Bell", "Dj Phone", "Doctors Officer", "Crazy Phone",
            "Home Phone", "Nice Cell Phone", "Classic Phone", "Dying Cell", "Digital Office", "Bell Echo", "Scream Phone",
            "Cellie", "Double Digital", "Dreamy Digital", "Antique Cell", "Phone Jam", "Office Four", "Grandma Phone",
            "Long Bell", "Antique Echo", "Just Phones", "Classic Digital", "Future Phone", "Future Phone 2", "Custom Bell",
            "Bell Remix", "Modern Office Phone", "Easy Ring", "Digital Echo", "Antique Office Bell", "Double Echo Long",
            "Modern Double", "Antique Single Ring", "Double Digi", "Space Ringing", "Bass Telephone", "Generic Digital",

            // Scary Pack
            "Angry Long Growl", "Chains and Monster Grunts", "Classic Ghost Sound", "Cursed Beach", "Cursed Nursery",
            "Ghost Scary Sound", "Demons Cry", "Hell Ambience", "Howling Wolf", "Male Ghost Moans", "Horror Noise",
            "Hell Ambience", "Hell Sound", "Horror Movie Ambience", "Scary Noise", "Scary Scream", "Sound of Terror",
            "Spooky Breath", "Spooky Footsteps", "Spooky Forest Ambience", "Squeaking Door", "Thunderstruck", "Twelve O'Clock",
            "Witch Laughter",

            "Horror Tone", "Haunted Tears", "Halloween", "Floating Beast", "Scarry Song", "Deathwalk", "Mystery", "Night Stalker",
            "Heartbeat", "Mummy", "Scream Beat", "I See You", "Organ", "Midnight Mix", "Ghost", "Frighten Man", "Frighten Woman",

            // Classic Pack
            "Aria Variata - Bach", "Brandenburg Concerto No.3 - Bach", "Brandenburg Concerto No.2 - Bach",
            "Minuet: Notebook for Anna Magdalena - Bach", "Prelude and Fugue No.8 - Bach", "Toccata and Fugue - Bach",
            "5th Symphony v1 - Beethoven", "5th Symphony v2 - Beethoven", "Für Elise - Beethoven", "Moonlight Sonata - Beethoven",
            "Ode To Joy - Beethoven", "9th Symphony - Beethoven", "Cradle Song - Brahms", "Grande Valse Brillante - Chopin",
            "Nocturne - Chopin", "Raindrops - Chopin", "Songs My Mother Taught Me - Dvorak", "Messiah - Handel",
            "Emperor's Hymn - Haydn", "A Little Night Music - Mozart", "Symphony No.40 - Mozart", "Turkish March (Alla Turca) - Mozart",
            "Orpheus in the Underworld (Overture) - Offenbach", "Melody in F - Rubinstein", "Ave Maria - Schubert",
            "The Blue Danube Waltz v1 - Strauss", "The Blue Danube Waltz v2 - Strauss",
            "Tritsch-Tratsch-Polka - Strauss", "Light Cavalry (Overture) - Suppé", "Swan Lake - Tchaikovsky", "The Nutcracker - Tchaikovsky",
            "Aida (Opus Arte) - Verdi", "Autumn - Vivaldi", "Spring - Vivaldi", "Summer - Vivaldi", "Winter - Vivaldi",
            "Air on the G String - Bach", "Die Moldau - Bedřich", "Dreams of Love - Franz Liszt",
            "Water Music - Händel", "Wedding March - Mendelssohn", "The Magic Flute - Mozart", "Bacarolle - Offenbach",
            "None But The Lonely Hearts - Tchaikovsky", "La Traviata - Verdi",

            // SFX Pack
            "Aa-choo", "Admiring Whistle", "Agony", "Airplane", "Machine Gun", "Alarm 1", "Alarm 2", "Baby Crying", "Baby Toy",
            "Bad Call", "Banzai", "Bell", "Bird", "Bomb Falling", "Breaking Glass", "Building Explosion", "Car Alarm", "Car Horn",
            "Cartoon Jump", "Chainsaw 1", "Chainsaw 2", "Coin", "Coo Coo Clock", "Cricket Sound 1", "Cricket Sound 2", "Disgust",
            "Disgusting", "DJ", "Doorbell Sound 1", "Doorbell Sound 2", "Drinking Straw", "Eater", "Race Car", "Fail", "Fireworks",
            "Fly", "Frogs", "Gargle", "Good Crowd", "Hallelujah", "Helicopter Sound 1", "Helicopter Sound 2", "Horn", "Joke Fail",
            "Joke Finished", "Joke Sound", "Kisses", "Kitten", "Magic", "Man Crying", "Mmmmhhh", "Mooo", "Rain", "River", "Seal", "Sheep",
            "Ship Horn", "Shotgun", "Sneezing", "Squeaking Tires", "Steam of Locomotive", "Storm", "Surprise", "Sword Sheath", "Tiger",
            "Truck Horn", "Turkey", "Machine Pistol", "Scooter", "Vibration", "Water Bubbles", "Wolf", "Yawn", "Yehaw", "Zipper",
            "Whispering", "Humming", "Virtual Hair Cut (part 1)", "Virtual Hair Cut (part 2)",

            // 3D Ringtones Pack
            "3D Melody", "3D Ringtone", "3D Sample", "3D Song", "3D Tone", "Bell", "Birds", "Coin", "Cool 3D Sound", "DJ", "Eagle",
            "Sonar Mix", "Electrify", "Laughter", "Futuristic", "Galaxy", "Glass Break", "Gong", "Hip-Hop", "Message Tone", "Metallic Beat",
            "Electronic", "Mix", "Moving around", "Nature", "Oriental", "Phone", "Police Chase", "Romance", "3D Ring",
            "Ship Siren", "SMS 3D Sound", "SMS Tone", "Soda", "Music Box", "Sound Waves", "Whistling", "Techno", "Drumms",
            "Matches", "Hair Dryer", "Speed", "Vacuum Cleaner",

            // Top Ringtones Pack
            "10 Sec", "Asian Child", "Baby Rap", "Best DJ", "Best Rhythms Tone", "Bold Ring", "Bluesy Piano 1", "Bluesy Piano 2",
            "Boss is Calling", "Breaking News", "Pop Beats", "Call from Loser", "Cat Meow", "Chicken Lalaooo", "Club Mix",
            "Condom Condom", "Cool Funk", "Cruising", "Dad is Calling", "Dark of Night", "Disgusting Mix", "Electronic Funky",
            "Full Bass", "Funk Out", "Funky Monkey", "Funny Ring", "Gone Mad", "Hey your Phone is Ringing", "Hip Hop Music",
            "I Love You", "Nice Melody", "It's your Mother", "Jive Turkey", "Kickstarter", "Lover is Calling", "Make you Mine",
            "Mama Mama", "Morning", "Move Like you Mean It", "Murder New", "New Airtell", "New Dance", "Pick Up the Phone",
            "Reggae", "Rooster", "Summer Day Piano", "Super One", "Techno Dog", "Tiger Hood", "Toilet Song", "Toy", "Tratratratra",
            "Trumpet Remix", "Twinkle Twinkle Little Star", "Urban Spy", "Valentines Day", "Vibrating Phone", "Whistle Mix",
            "Wife Warning", "Tone Remix", "Errors Mix"

        )
    }
}
