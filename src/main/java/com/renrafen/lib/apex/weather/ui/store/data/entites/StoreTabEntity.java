/*
 * Holds one store tab's title and its BaseStoreFragment. Values are set only through the nested
 * Builder, whose setters return the builder for chaining before build() copies both values into
 * the entity.
 */
package com.renrafen.lib.apex.weather.ui.store.data.entites;

import com.renrafen.lib.apex.weather.ui.store.base.BaseStoreFragment;

public class StoreTabEntity {
    private String title;
    private BaseStoreFragment fragment;

    private StoreTabEntity(Builder builder) {
        title = builder.title;
        fragment = builder.fragment;
    }

    public String getTitle() {
        return title;
    }

    public BaseStoreFragment getFragment() {
        return fragment;
    }


    public static final class Builder {
        private String title;
        private BaseStoreFragment fragment;

        public Builder() {
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder fragment(BaseStoreFragment val) {
            fragment = val;
            return this;
        }

        /**
         * Builder fields that were never set carry through as null, so getTitle or getFragment may
         * return null.
         */
        public StoreTabEntity build() {
            return new StoreTabEntity(this);
        }
    }
}
