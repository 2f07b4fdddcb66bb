// Stand-in for DataFixerUpper's Codec (host: Minecraft's DataFixerUpper): encodes values into any
// DynamicOps format. Decoding is left out: the mod only encodes.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;

public interface Codec<A> {
    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) {
            return DataResult.success(ops.createString(input));
        }
    };
    Codec<Number> NUMBER = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Number input) {
            return DataResult.success(ops.createNumeric(input));
        }
    };

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = element.encodeStart(ops, a);
                    if (r.result().isEmpty()) {
                        // The first failing element ends the list here with that element's result,
                        // whereas DataFixerUpper's list codec keeps encoding the rest and gathers
                        // the errors.
                        return r;
                    }
                    out.add(r.result().get());
                }
                return DataResult.success(ops.createList(out));
            }
        };
    }
}
