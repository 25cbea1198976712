// Script of the Typeahead Dictionary Builder page. It talks to the REST handlers of
// TypeaheadBuilder -gui; the configuration being edited is the JSON in the text area.

function request(method, url, body, onDone) {
    var xhr = new XMLHttpRequest();
    xhr.open(method, url);
    xhr.onload = function () {
        if (xhr.status == 200) {
            onDone(xhr.responseText);
        } else {
            showMessage(method + " " + url + " failed (" + xhr.status + "): " + xhr.responseText);
        }
    };
    xhr.onerror = function () {
        showMessage(method + " " + url + " failed: no answer from the server");
    };
    xhr.send(body);
}

function showMessage(text) {
    document.getElementById("messages").textContent = text;
}

function getConfiguration() {
    try {
        return JSON.parse(document.getElementById("configuration").value);
    } catch (e) {
        showMessage("The configuration is not valid JSON: " + e.message);
        return null;
    }
}

function setConfiguration(config) {
    document.getElementById("configuration").value = JSON.stringify(config, null, 2);
    if (config.configuration) {
        if (config.configuration.configurationFile) {
            document.getElementById("configurationFile").value = config.configuration.configurationFile;
        }
        document.getElementById("dataReader").value = config.configuration.dataReader || "";
    }
}

function init() {
    request("GET", "/rest/listDataReaders", null, function (text) {
        var select = document.getElementById("dataReader");
        var readers = JSON.parse(text).dataReaders;
        select.add(new Option("", ""));
        for (var i = 0; i < readers.length; i++) {
            select.add(new Option(readers[i].name + " (" + readers[i].classname + ")", readers[i].name));
        }
        defaultConfiguration();
    });
}

function defaultConfiguration() {
    request("GET", "/rest/defaultConfigurationFile", null, function (text) {
        setConfiguration(JSON.parse(text));
        showMessage("New configuration.");
    });
}

function loadConfiguration() {
    var name = document.getElementById("configurationFile").value;
    request("GET", "/rest/loadConfigurationFile?configurationFile=" + encodeURIComponent(name), null, function (text) {
        setConfiguration(JSON.parse(text));
        showMessage("Loaded " + name + ".");
    });
}

function saveConfiguration() {
    var config = getConfiguration();
    if (config == null) {
        return;
    }
    config.configuration = config.configuration || {};
    config.configuration.configurationFile = document.getElementById("configurationFile").value;
    setConfiguration(config);
    request("POST", "/rest/saveConfigurationFile", JSON.stringify(config), function () {
        showMessage("Saved " + config.configuration.configurationFile + ".");
    });
}

function selectDataReader() {
    var config = getConfiguration();
    if (config == null) {
        return;
    }
    config.configuration = config.configuration || {};
    config.configuration.dataReader = document.getElementById("dataReader").value;
    setConfiguration(config);
}

function listTabColumns() {
    var config = getConfiguration();
    if (config == null) {
        return;
    }
    var options = (config.dataReader && config.dataReader.tab && config.dataReader.tab.options) || {};
    request("GET", "/rest/listTabColumnNames?inputPath=" + encodeURIComponent(options.inputPath || "")
            + "&TABFile=" + encodeURIComponent(options.TABFile || ""), null, function (text) {
        var columns = JSON.parse(text).columns;
        var names = [];
        for (var i = 0; i < columns.length; i++) {
            names.push(columns[i].name);
        }
        showMessage("Columns of " + options.TABFile + ":\n" + names.join("\n"));
    });
}

function listFieldNames() {
    request("GET", "/rest/listPredefinedFieldNames", null, function (text) {
        var fields = JSON.parse(text).fields;
        var lines = [];
        for (var i = 0; i < fields.length; i++) {
            lines.push(fields[i].key + ": " + fields[i].name);
        }
        showMessage("Predefined fields:\n" + lines.join("\n"));
    });
}

function build() {
    var config = getConfiguration();
    if (config == null) {
        return;
    }
    showMessage("Building...");
    request("POST", "/rest/buildDictionary", JSON.stringify(config), function (text) {
        showMessage(text);
    });
}
