// Left out of the build (see README). The first commit's lines that CompatUtils.java no longer holds:
// decompiled library code it inlined and the obfuscated library calls that were replaced by the
// real library API, kept verbatim in their original order.
class CompatUtilsLibraryInternals {
// first commit CompatUtils.java lines 24-28
import F0.x_2;
import M0.m_2;
import G0.u_2;
import o3.o_2;
import o3.r_2;
// first commit CompatUtils.java lines 52-52
    public static m_2 resourceStrings;
// first commit CompatUtils.java lines 81-81
        F0.b_2 namedThreadFactory = new F0.b_2(z);
// first commit CompatUtils.java lines 102-102
        ((AlarmManager) context.getSystemService("alarm")).cancel(PendingIntent.getBroadcast(context, (int) j, new Intent("com.example.sunposition.EVENT_REMINDER", null, context, EventReminderReceiver.class), f2.d_2.q()));
// first commit CompatUtils.java lines 114-114
            throw new IllegalArgumentException(v.a_2.a(i, i2, "fromIndex: ", " > toIndex: "));
// first commit CompatUtils.java lines 143-144
            } else if (drawable instanceof J.d_2) {
                clearColorFilterRecursive(((J.e) ((J.d_2) drawable)).g);
// first commit CompatUtils.java lines 162-163
     * The statement goes to f2.d_2.f on both paths, with the thrown error on failure and null on
     * success. The original error is rethrown.
// first commit CompatUtils.java lines 165-166
    public static final void executeSql(v0.a_2 database, String str) {
        v0.c_2 statement = database.J(str);
// first commit CompatUtils.java lines 168-169
            statement.E();
        } catch (Throwable th) {
// first commit CompatUtils.java lines 171-173
                throw th;
            } finally {
                f2.d_2.f(statement, th);
// first commit CompatUtils.java lines 176-176
        f2.d_2.f(statement, null);
// first commit CompatUtils.java lines 186-186
            SharedPreferences preferences = j0.x_2.a(context);
// first commit CompatUtils.java lines 190-190
            preferences.registerOnSharedPreferenceChangeListener(new UpdateTask());
// first commit CompatUtils.java lines 200-200
            return T.c_2.b(edgeEffect);
// first commit CompatUtils.java lines 211-211
            return G.a_2.e(drawable);
// first commit CompatUtils.java lines 239-239
    public static m_2 getStringResources(Context context) {
// first commit CompatUtils.java lines 241-241
            resourceStrings = new m_2(context, context.getResources().getString(2131820580));
// first commit CompatUtils.java lines 251-251
            persistenceStore = new SunPositionStore(context.getApplicationContext(), getStringResources(context), new G0.s_2(context, 1), new G0.s_2(context, 2));
// first commit CompatUtils.java lines 257-258
     * Input that is not a t3.c_2 is returned as is. Otherwise the result is stored in field d, so
     * the lookup and wrapping happen once per instance.
// first commit CompatUtils.java lines 260-263
    public static r3.c_2 resolveInterceptor(r3.c_2 continuation) {
        t3.c_2 continuationImpl = continuation instanceof t3.c_2 ? (t3.c_2) continuation : null;
        if (continuationImpl == null) {
            return continuation;
// first commit CompatUtils.java lines 265-267
        r3.c_2 intercepted = continuationImpl.d;
        if (intercepted != null) {
            return intercepted;
// first commit CompatUtils.java lines 269-272
        r3.e interceptor = (r3.e) continuationImpl.f().t(r3.d_2.b);
        r3.c_2 result = interceptor != null ? new P3.g_2((K3.s_2) interceptor, continuationImpl) : continuationImpl;
        continuationImpl.d = result;
        return result;
// first commit CompatUtils.java lines 285-287
                x_2 logger = x_2.c();
                String tag = u_2.a;
                logger.getClass();
// first commit CompatUtils.java lines 297-298
                    String[] suffixes = u_2.b;
                    int capacity = r_2.C(suffixes.length);
// first commit CompatUtils.java lines 318-318
                    map = o_2.b;
// first commit CompatUtils.java lines 327-327
                            x_2.c().f(u_2.a, "Over-writing contents of " + target);
// first commit CompatUtils.java lines 336-338
                        x_2 migrationLogger = x_2.c();
                        String migrationTag = u_2.a;
                        migrationLogger.getClass();
// first commit CompatUtils.java lines 351-351
            pulled = T.c_2.c(edgeEffect, f, f2);
// first commit CompatUtils.java lines 353-353
            T.b_2.a(edgeEffect, f, f2);
// first commit CompatUtils.java lines 363-363
    public static b0.b_2 parseMetadata(MappedByteBuffer mappedByteBuffer) throws IOException {
// first commit CompatUtils.java lines 404-404
                        b0.b_2 metadata = new b0.b_2();
// first commit CompatUtils.java lines 407-415
                        // The root is a relative offset from the current position. For example,
                        // position 200 holding 16 gives root 216. Field c is then the root minus
                        // the int stored at the root.
                        int rootPosition = duplicate.getInt(duplicate.position()) + duplicate.position();
                        metadata.e = duplicate;
                        metadata.b = rootPosition;
                        metadata.c = rootPosition - duplicate.getInt(rootPosition);
                        metadata.d = ((ByteBuffer) metadata.e).getShort(metadata.c);
                        return metadata;
// first commit CompatUtils.java lines 426-426
    public static void scheduleEventReminder(Context context, EventWithLocation eventWithLocation, j4.t_2 eventTime, j4.t_2 reminderTime) {
// first commit CompatUtils.java lines 438-440
            intent.putExtra("event", a.a_2.I(eventWithLocation));
            intent.putExtra("time", a.a_2.I(eventTime));
            PendingIntent broadcast = PendingIntent.getBroadcast(context, requestCode, intent, f2.d_2.q());
// first commit CompatUtils.java lines 443-443
                F.c_2.f(alarmManager, epochSecond, broadcast);
// first commit CompatUtils.java lines 457-457
            return G.a_2.n(drawable, i);
// first commit CompatUtils.java lines 487-487
    /**
// first commit CompatUtils.java lines 490-490
     */
// first commit CompatUtils.java lines 501-501
        try {
// first commit CompatUtils.java lines 510-510
    }
// first commit CompatUtils.java lines 513-523
        // API 23 and later, or drawables that are already J.c_2, are returned unchanged.
        if (Build.VERSION.SDK_INT >= 23 || drawable instanceof J.c_2) {
            return drawable;
        }
        J.e wrapper = new J.e();
        wrapper.e = wrapper.c();
        wrapper.h(drawable);
        J.e.a();
        return wrapper;
    }
}
}
