/*
 * Holds one configuration source: a name, a URL and a ResponseParser, plus a list of ConfigItem
 * key-value pairs, an enabled flag and a loaded flag. New instances start enabled and not loaded.
 * Callers change these flags with the setters and supply items through setItems.
 */
package hello.mylauncher.model;

import hello.mylauncher.business.api.ResponseParser;

import java.util.List;

public class ConfigInfo {
    private String name;
    private String description;
    private String url;
    private ResponseParser repository;
    private List<ConfigItem> items;
    private boolean enabled;
    private boolean loaded;

    public ConfigInfo(String name, String url, ResponseParser repository) {
        this.name = name;
        this.url = url;
        this.repository = repository;
        this.enabled = true;
        this.loaded = false;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<ConfigItem> getItems() {
        return items;
    }

    public ResponseParser getRepository() {
        // When no parser was given, one is created with ResponseParser.create() and kept, so later
        // calls return that same parser.
        if (repository == null){
            repository = ResponseParser.create();
        }

        return repository;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setItems(List<ConfigItem> items) {
        this.items = items;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Key-value pair whose two fields are set once in the constructor and only read afterwards.
     */
    public static class ConfigItem {
        private String key;
        private String value;

        public ConfigItem(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
