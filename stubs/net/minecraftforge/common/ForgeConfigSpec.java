// Stand-in for the host (Forge 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.FileConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /** A missing key, a value of the wrong type or one out of range keeps the default. */
    @Override
    public void load(Path file) {
        // The host corrects a bad value and saves the fixed file; this only reads the file and
        // never writes it.
        try (FileConfig config = FileConfig.of(file)) {
            config.load();
            for (ConfigValue<?> v : values) v.load(config.get(v.path));
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** Comments are only written into the file by the real host. */
        public Builder comment(String... comment) { return this; }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> {
        final String path;
        private final T defaultValue;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /**
         * Before any load this returns the default, where the host's value throws
         * IllegalStateException.
         */
        public T get() { return value; }

        public void set(T value) { this.value = value; }

        boolean accepts(Object raw) { return defaultValue.getClass().isInstance(raw); }

        @SuppressWarnings("unchecked")
        void load(Object raw) { value = accepts(raw) ? (T) raw : defaultValue; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) { super(path, defaultValue); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean accepts(Object raw) { return raw instanceof Integer i && i >= min && i <= max; }
    }
}
