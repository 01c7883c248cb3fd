/*
 * Holds restored values per key next to providers registered per key and evaluated lazily.
 * register appends a provider to its key's pending list and returns a Registration that removes
 * it. snapshot starts from the stored values and overwrites each pending key with its providers'
 * current results, checking each through the validator. take consumes stored values one at a time
 * in FIFO order and never sees provider results.
 */
package app.registry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

final class MapValueRegistry implements ValueRegistry {

    /**
     * Providers per key in registration order; a key is dropped once its last provider is
     * unregistered.
     */
    private final Map<String, List<Function0>> pending = new LinkedHashMap<>();
    private final Map<String, List<Object>> values;
    private final Function1<Object, Boolean> validator;

    public MapValueRegistry(Map<String, List<Object>> initial,
                            Function1<Object, Boolean> validator) {
        this.validator = validator;
        this.values = initial != null ? MapsKt.z(initial) : new LinkedHashMap<>();
    }

    @Override
    public boolean isValid(Object value) {
        return validator.invoke(value).booleanValue();
    }

    @Override
    public Registration register(String key, Function0 value) {
        if (RegistryKeys.isBlank(key))
            throw new IllegalArgumentException("Registered key is empty or blank");

        pending.computeIfAbsent(key, k -> new ArrayList<>()).add(value);

        // Removes this exact provider and puts the key back only while others remain, so no empty
        // list stays behind.
        return () -> {
            List<Function0> entries = pending.remove(key);
            if (entries != null)
                entries.remove(value);
            if (entries != null && !entries.isEmpty())
                pending.put(key, entries);
        };
    }

    @Override
    public Map<String, List<Object>> snapshot() {
        Map<String, List<Object>> result = MapsKt.z(values);

        for (Map.Entry<String, List<Function0>> entry : pending.entrySet()) {
            String key = entry.getKey();
            List<Function0> fns = entry.getValue();

            // With one provider the key maps to a one-element list; if that provider returns null,
            // the stored value for the key is left as it was.
            if (fns.size() == 1) {
                Object value = fns.get(0).invoke();
                if (value != null) {
                    // A non-null value the validator rejects aborts the whole snapshot with
                    // IllegalStateException.
                    if (!isValid(value))
                        throw new IllegalStateException(ValueDescriber.describe(value).toString());
                    result.put(key, CollectionsKt.g(value));
                }
            } else {
                // With several providers each contributes one slot in registration order, nulls
                // included, so positions match registration.
                List<Object> list = new ArrayList<>(fns.size());
                for (Function0 fn : fns) {
                    Object value = fn.invoke();
                    if (value != null && !isValid(value))
                        throw new IllegalStateException(ValueDescriber.describe(value).toString());
                    list.add(value);
                }
                result.put(key, list);
            }
        }

        return result;
    }

    @Override
    public Object take(String key) {
        List<Object> queue = values.remove(key);
        if (queue == null || queue.isEmpty()) return null;
        // The remainder is stored as a subList view: [a, b, c] returns a and keeps [b, c], while a
        // one-element list removes the key.
        if (queue.size() > 1)
            values.put(key, queue.subList(1, queue.size()));
        return queue.get(0);
    }
}
