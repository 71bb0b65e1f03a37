/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.standin.Values;

/**
 * The model of a form over a record of its type. A field is found on the header or in the entry that
 * holds it; without a row, an entry field means the entry's current row. Changes tell the listener
 * (propertyChanged, afterAddRow, afterDeleteRow) except between beginInit and endInit. New rows take the defaults.
 */
public abstract class AbstractFormDataModel implements IDataModel {
    private final MainEntityType type;
    private DynamicObject dataEntity;
    private IModelListener listener;
    private int initDepth;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private final Map<String, String> contextVariables = new HashMap<>();

    protected AbstractFormDataModel(MainEntityType type) {
        this.type = type;
        this.dataEntity = new DynamicObject(type);
    }

    public void setListener(IModelListener listener) {
        this.listener = listener;
    }

    /** Puts a record in the model (new or loaded). */
    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
        currentRows.clear();
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    /**
     * The flag is ignored in this stub, which returns the same record either way; in the platform,
     * true asks for the record with its entry rows loaded.
     */
    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return type;
    }

    @Override
    public IDataEntityProperty getProperty(String key) {
        IDataEntityProperty property = type.getProperty(key);
        if (property != null) {
            return property;
        }
        String entry = entryOf(key);
        return entry == null ? null : ((EntryProp) type.getProperty(entry)).getItemType().getProperty(key);
    }

    /** The entry holding a field, or null for a header field. */
    public String entryOf(String key) {
        if (type.getProperty(key) != null) {
            return null;
        }
        for (ICollectionProperty collection : type.getProperties().getCollectionProperties(false)) {
            if (collection instanceof EntryProp && collection.getItemType().getProperty(key) != null) {
                return collection.getName();
            }
        }
        return null;
    }

    @Override
    public Object getValue(String key) {
        return getValue(key, -1);
    }

    @Override
    public Object getValue(String key, int row) {
        DynamicObject record = recordOf(key, row);
        return record == null ? null : record.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, -1);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        String entry = entryOf(key);
        int index = entry == null ? -1 : (row < 0 ? getEntryCurrentRowIndex(entry) : row);
        DynamicObject record = recordOf(key, index);
        if (record == null) {
            throw new IllegalArgumentException("no row " + row + " for field " + key);
        }
        Object oldValue = record.get(key);
        record.set(key, value);
        Object newValue = record.get(key);
        if (initDepth == 0 && listener != null && !unchanged(oldValue, newValue)) {
            ChangeData change = new ChangeData(index, record, oldValue, newValue);
            listener.propertyChanged(new PropertyChangedArgs(getProperty(key), new ChangeData[]{change}));
        }
    }

    private static boolean unchanged(Object oldValue, Object newValue) {
        if (oldValue instanceof DynamicObjectCollection || newValue instanceof DynamicObjectCollection) {
            return Values.items(oldValue).stream().map(Values::plain).collect(java.util.stream.Collectors.toList())
                    .equals(Values.items(newValue).stream().map(Values::plain).collect(java.util.stream.Collectors.toList()));
        }
        return Values.same(oldValue, newValue) || (Values.plain(oldValue) == null && "".equals(Values.plain(newValue)))
                || ("".equals(Values.plain(oldValue)) && Values.plain(newValue) == null);
    }

    private DynamicObject recordOf(String key, int row) {
        String entry = entryOf(key);
        if (entry == null) {
            return dataEntity;
        }
        DynamicObjectCollection rows = getEntryEntity(entry);
        int index = row < 0 ? getEntryCurrentRowIndex(entry) : row;
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        Integer row = currentRows.get(entryKey);
        return row != null ? row : getEntryRowCount(entryKey) > 0 ? 0 : -1;
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    /** The defaults of new records and rows, by field; none here. */
    protected Map<String, Object> defaults() {
        return Collections.emptyMap();
    }

    /** Gives the fields of a new record or row their defaults. */
    protected DynamicObject applyDefaults(DynamicObject record) {
        for (Map.Entry<String, Object> value : defaults().entrySet()) {
            if (record.getDynamicObjectType().getProperty(value.getKey()) != null) {
                record.set(value.getKey(), value.getValue());
            }
        }
        return record;
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        applyDefaults(rows.addNew());
        int row = rows.size() - 1;
        setEntryCurrentRowIndex(entryKey, row);
        fireAddRows(entryKey, new int[]{row});
        return row;
    }

    /** New rows with the setter's values (set without propertyChanged); afterAddRow once for all. */
    public int[] batchCreateNewEntryRow(String entryKey, TableValueSetter setter) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int count = setter.getCount();
        int[] indexes = new int[count];
        for (int i = 0; i < count; i++) {
            DynamicObject row = applyDefaults(rows.addNew());
            indexes[i] = rows.size() - 1;
            for (Map.Entry<String, List<Object>> column : setter.getColumns().entrySet()) {
                if (i < column.getValue().size()) {
                    row.set(column.getKey(), column.getValue().get(i));
                }
            }
        }
        if (count > 0) {
            setEntryCurrentRowIndex(entryKey, indexes[count - 1]);
            fireAddRows(entryKey, indexes);
        }
        return indexes;
    }

    private void fireAddRows(String entryKey, int[] indexes) {
        if (initDepth > 0 || listener == null) {
            return;
        }
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        RowDataEntity[] added = Arrays.stream(indexes).mapToObj(i -> new RowDataEntity(i, rows.get(i))).toArray(RowDataEntity[]::new);
        listener.afterAddRow(new AfterAddRowEventArgs((EntryProp) type.getProperty(entryKey), added));
    }

    @Override
    public void deleteEntryRow(String entryKey, int row) {
        deleteEntryRows(entryKey, new int[]{row});
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rows) {
        DynamicObjectCollection entry = getEntryEntity(entryKey);
        List<DynamicObject> removed = new ArrayList<>();
        for (int row : rows) {
            if (row >= 0 && row < entry.size()) {
                removed.add(entry.get(row));
            }
        }
        entry.removeAll(removed);
        currentRows.remove(entryKey);
        if (initDepth == 0 && listener != null && !removed.isEmpty()) {
            listener.afterDeleteRow(new AfterDeleteRowEventArgs((EntryProp) type.getProperty(entryKey), rows));
        }
    }

    @Override
    public void deleteEntryData(String entryKey) {
        int size = getEntryRowCount(entryKey);
        int[] rows = new int[size];
        for (int i = 0; i < size; i++) {
            rows[i] = i;
        }
        deleteEntryRows(entryKey, rows);
    }

    @Override
    public void beginInit() {
        initDepth++;
    }

    @Override
    public void endInit() {
        if (initDepth > 0) {
            initDepth--;
        }
    }

    @Override
    public boolean isInitialized() {
        return initDepth == 0;
    }

    @Override
    public void putContextVariable(String key, String value) {
        contextVariables.put(key, value);
    }

    @Override
    public String getContextVariable(String key) {
        return contextVariables.get(key);
    }
}
