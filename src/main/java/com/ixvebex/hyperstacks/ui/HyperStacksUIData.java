/*
 * Carries the values of one UI data payload, with a codec that maps each payload key to a public
 * field. Decoding fills the fields and encoding reads them back.
 */
package com.ixvebex.hyperstacks.ui;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

public class HyperStacksUIData {
    /**
     * The codec creates an instance with the no-argument constructor. Each appended key's setter
     * then writes its decoded value into the matching field, and its getter supplies that field
     * when encoding.
     */
    public static final BuilderCodec<HyperStacksUIData> CODEC = BuilderCodec.builder(HyperStacksUIData.class, HyperStacksUIData::new)
            .append(new KeyedCodec<>("Type", Codec.STRING, true),
                    (data, value, extra) -> data.type = value,
                    (data, extra) -> data.type).add()
            .append(new KeyedCodec<>("@ItemOrPattern", Codec.STRING, false),
                    (data, value, extra) -> data.itemOrPattern = value,
                    (data, extra) -> data.itemOrPattern).add()
            .append(new KeyedCodec<>("@Amount", Codec.FLOAT, false),
                    (data, value, extra) -> data.amount = value,
                    (data, extra) -> data.amount).add()
            .append(new KeyedCodec<>("@SearchQuery", Codec.STRING, false),
                    (data, value, extra) -> data.searchQuery = value,
                    (data, extra) -> data.searchQuery).add()
            .build();

    public String type;
    public String itemOrPattern;
    /**
     * As a primitive, this stays 0 if the codec never calls its setter.
     */
    public float amount;
    public String searchQuery;
}
