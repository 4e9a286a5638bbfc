// Stand-in for the vendor health kit (a device service, not served): the data types, each with
// its name, package, the scope names that cover it and the fields of its sample points.
package com.huawei.hms.hihealth.data;

import java.util.List;

/**
 * The kit's data types also carry a name string, returned by getName; these constants carry only a
 * scope and their fields.
 */
public enum DataType {
    DT_UNUSED_DATA_TYPE(null),
    DT_CONTINUOUS_STEPS_DELTA("step", Field.FIELD_STEPS_DELTA),
    DT_CONTINUOUS_STEPS_TOTAL("step", Field.FIELD_STEPS),
    /**
     * Constants built with no fields, like this one, give an empty list from getFields here,
     * unlike the kit, where these types list the fields their sample points hold.
     */
    DT_INSTANTANEOUS_STEPS_RATE("step"),
    DT_CONTINUOUS_STEPS_RATE_STATISTIC("step"),
    DT_CONTINUOUS_ACTIVITY_SEGMENT("activity"),
    DT_CONTINUOUS_ACTIVITY_FRAGMENT("activity"),
    DT_CONTINUOUS_CALORIES_CONSUMED("calories"),
    DT_CONTINUOUS_CALORIES_BURNT("calories", Field.FIELD_CALORIES),
    DT_INSTANTANEOUS_CALORIES_BMR("calories"),
    DT_INSTANTANEOUS_POWER_SAMPLE("activity"),
    DT_INSTANTANEOUS_ACTIVITY_SAMPLE("activity"),
    DT_INSTANTANEOUS_ACTIVITY_SAMPLES("activity"),
    DT_INSTANTANEOUS_HEART_RATE("heartrate", Field.FIELD_BPM),
    DT_INSTANTANEOUS_EXERCISE_HEART_RATE("heartrate"),
    DT_INSTANTANEOUS_LOCATION_SAMPLE("location"),
    DT_INSTANTANEOUS_LOCATION_TRACE("location"),
    DT_CONTINUOUS_EXERCISE_HEART_RATE_STATISTICS("heartrate"),
    DT_CONTINUOUS_DISTANCE_DELTA("distance", Field.FIELD_DISTANCE_DELTA),
    DT_CONTINUOUS_DISTANCE_TOTAL("distance"),
    DT_CONTINUOUS_CALORIES_BURNT_TOTAL("calories"),
    DT_INSTANTANEOUS_SPEED("speed", Field.FIELD_SPEED),
    DT_CONTINUOUS_BIKING_WHEEL_ROTATION_TOTAL("activity"),
    DT_INSTANTANEOUS_BIKING_WHEEL_ROTATION("activity"),
    DT_INSTANTANEOUS_WHEEL_ROTATION("activity"),
    DT_CONTINUOUS_BIKING_PEDALING_TOTAL("activity"),
    DT_INSTANTANEOUS_BIKING_PEDALING_RATE("activity"),
    DT_INSTANTANEOUS_HEIGHT("heightweight", Field.FIELD_HEIGHT),
    DT_INSTANTANEOUS_BODY_WEIGHT("heightweight", Field.FIELD_BODY_WEIGHT, Field.FIELD_BMI),
    DT_INSTANTANEOUS_BODY_FAT_RATE("bodyfat", Field.FIELD_BODY_FAT_RATE),
    DT_INSTANTANEOUS_NUTRITION_FACTS("nutrition"),
    DT_INSTANTANEOUS_HYDRATE("nutrition", Field.FIELD_HYDRATE),
    DT_CONTINUOUS_HYDRATE_TOTAL("nutrition"),
    DT_CONTINUOUS_WORKOUT_DURATION("activity"),
    DT_CONTINUOUS_EXERCISE_INTENSITY("activity"),
    DT_CONTINUOUS_EXERCISE_INTENSITY_V2("activity"),
    DT_STATISTICS_EXERCISE_INTENSITY_V2("activity"),
    DT_STATISTICS_SLEEP("sleep"),
    DT_CONTINUOUS_SLEEP("sleep"),
    DT_SLEEP_ON_OFF_BED("sleep"),
    DT_INSTANTANEOUS_STRESS("stress"),
    DT_INSTANTANEOUS_STRESS_STATISTICS("stress"),
    DT_INSTANTANEOUS_RUN_VDOT("activity"),
    DT_INSTANTANEOUS_RUN_TRAINING_INDEX("activity"),
    DT_INSTANTANEOUS_RUN_FATIGUE_INDEX("activity"),
    DT_INSTANTANEOUS_RUN_PHYSICAL_FITNESS_INDEX("activity"),
    DT_INSTANTANEOUS_RUN_STATE_INDEX("activity"),
    DT_INSTANTANEOUS_RESTING_HEART_RATE("heartrate", Field.FIELD_BPM),
    DT_RESTING_HEART_RATE_STATISTICS("heartrate"),
    DT_CONTINUOUS_JUMP("activity"),
    DT_CONTINUOUS_JUMP_STATISTICS("activity"),
    DT_INSTANTANEOUS_ALTITUDE("activity"),
    DT_CONTINUOUS_ALTITUDE_STATISTICS("activity"),
    DT_INSTANTANEOUS_SKIP_SPEED("speed"),
    DT_CONTINUOUS_SKIP_SPEED_STATISTICS("speed"),
    DT_CONTINUOUS_RUN_POSTURE("activity"),
    DT_CONTINUOUS_RUN_POSTURE_STATISTICS("activity"),
    DT_ACTIVITY_FEATURE_JUMPING_ROPE("activity"),
    DT_ACTIVITY_FEATURE_BASKETBALL("activity"),
    DT_ACTIVITY_FEATURE_FREEDIVING("activity"),
    DT_ACTIVITY_FEATURE_SCUBA_DIVING("activity"),
    DT_ACTIVITY_FEATURE_BREATH_HOLDING_TRAIN("activity"),
    DT_ACTIVITY_FEATURE_BREATH_HOLDING_TEST("activity"),
    DT_INSTANTANEOUS_FREEDIVING_ASCENT_SPEED("speed"),
    DT_INSTANTANEOUS_FREEDIVING_DESCENT_SPEED("speed"),
    DT_CONTINUOUS_FREEDIVING_ASCENT_SPEED_STATISTICS("speed"),
    DT_CONTINUOUS_FREEDIVING_DESCENT_SPEED_STATISTICS("speed"),
    DT_ACTIVITY_FEATURE_ROWING("activity"),
    DT_INSTANTANEOUS_STROKE_RATE("activity"),
    DT_INSTANTANEOUS_PEDALING_RATE("activity"),
    DT_CONTINUOUS_STROKE_RATE_STATISTICS("activity"),
    DT_CONTINUOUS_PEDALING_RATE_STATISTICS("activity"),
    DT_RESISTANCE("activity"),
    DT_RESISTANCE_STATISTICS("activity"),
    DT_VO2MAX("pulmonary"),
    DT_VO2MAX_STATISTICS("pulmonary"),
    DT_INSTANTANEOUS_SWIMMING_STROKE_RATE("activity"),
    DT_CONTINUOUS_SWIMMING_STROKE_RATE_STATISTICS("activity"),
    DT_INSTANTANEOUS_SWIMMING_SWOLF("activity"),
    DT_CONTINUOUS_SWIMMING_SWOLF_STATISTICS("activity"),
    DT_DIVING_DEPTH("activity"),
    DT_DIVING_DEPTH_STATISTICS("activity"),
    DT_WATER_TEMPERATURE("activity"),
    DT_WATER_TEMPERATURE_STATISTICS("activity"),
    DT_ACTIVITY_FEATURE_SWIMMING_OPEN_WATER("activity"),
    DT_ACTIVITY_FEATURE_SWIMMING_POOL("activity"),
    DT_ACTIVITY_FEATURE_SKIING("activity"),
    DT_ACTIVITY_FEATURE_SNOWBOARDING("activity"),
    DT_ACTIVITY_FEATURE_GOLF("activity"),
    DT_ACTIVITY_FEATURE_GOLF_AREA("activity"),
    POLYMERIZE_CONTINUOUS_WORKOUT_DURATION("activity"),
    POLYMERIZE_CONTINUOUS_ACTIVITY_STATISTICS("activity"),
    POLYMERIZE_CONTINUOUS_CALORIES_BMR_STATISTICS("calories"),
    POLYMERIZE_STEP_COUNT_DELTA("step"),
    POLYMERIZE_DISTANCE_DELTA("distance"),
    POLYMERIZE_CALORIES_CONSUMED("calories"),
    POLYMERIZE_CALORIES_EXPENDED("calories"),
    POLYMERIZE_CONTINUOUS_EXERCISE_INTENSITY_STATISTICS("activity"),
    POLYMERIZE_CONTINUOUS_HEART_RATE_STATISTICS("heartrate"),
    POLYMERIZE_CONTINUOUS_LOCATION_BOUNDARY_RANGE("location"),
    POLYMERIZE_CONTINUOUS_POWER_STATISTICS("activity"),
    POLYMERIZE_CONTINUOUS_SPEED_STATISTICS("speed"),
    POLYMERIZE_CONTINUOUS_BODY_FAT_RATE_STATISTICS("bodyfat"),
    POLYMERIZE_CONTINUOUS_BODY_WEIGHT_STATISTICS("heightweight"),
    POLYMERIZE_CONTINUOUS_HEIGHT_STATISTICS("heightweight"),
    POLYMERIZE_CONTINUOUS_NUTRITION_FACTS_STATISTICS("nutrition"),
    POLYMERIZE_HYDRATION("nutrition"),
    POLYMERIZE_LOCATION("location"),
    POLYMERIZE_BREATH_HOLDING_TRAIN_STATISTICS("activity"),
    POLYMERIZE_FREEDIVING_STATISTICS("activity"),
    DT_DIVING_STATISTICS("activity"),
    DT_GOLF_AREA_STATISTICS("activity"),
    DT_MARK_POINT("activity");

    private static final String SCOPE_PREFIX = "https://www.huawei.com/healthkit/";
    private final String scope;
    private final List<Field> fields;

    DataType(String scope, Field... fields) {
        this.scope = scope;
        this.fields = List.of(fields);
    }

    public String getPackageName() {
        return "com.huawei.hms.hihealth";
    }

    public String getScopeNameRead() {
        return scope == null ? null : SCOPE_PREFIX + scope + ".read";
    }

    public String getScopeNameWrite() {
        return scope == null ? null : SCOPE_PREFIX + scope + ".write";
    }

    public String getScopeNameBoth() {
        return scope == null ? null : SCOPE_PREFIX + scope + ".both";
    }

    public List<Field> getFields() {
        return fields;
    }
}
