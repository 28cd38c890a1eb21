package org.apache.fluss.rpc.messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * Wire form of the AlterTable request. Presence of singular fields is tracked in _bitField0,
 * repeated fields keep a count next to a list whose elements may be reused, and totalSize() is
 * cached in _cachedSize until a setter or adder resets it to -1.
 */
public final class AlterTableRequest implements ApiMessage {
    private PbTablePath tablePath;
    private static final int _TABLE_PATH_FIELD_NUMBER = 1;
    /**
     * A protobuf tag is (field number << 3) | wire type. Here 1 << 3 | 2 = 10, where 2 marks a
     * length-delimited nested message.
     */
    private static final int _TABLE_PATH_TAG = 10;
    /**
     * Every tag in this class is below 128, so each tag size works out to one varint byte.
     */
    private static final int _TABLE_PATH_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_TABLE_PATH_TAG);
    /**
     * Bit 0 of _bitField0. Together with bit 1 it makes up _REQUIRED_FIELDS_MASK0 = 0x3.
     */
    private static final int _TABLE_PATH_MASK = 0x00000001;

    /**
     * Check whether the required field {@code table_path} is set.
     *
     * @return {@code true} if the field is set, {@code false} otherwise.
     */
    public boolean hasTablePath() {
        // Presence comes only from the bit. tablePath can stay non-null after the bit is cleared.
        return (_bitField0 & _TABLE_PATH_MASK) != 0;
    }

    /** Get the message value of field {@code table_path}. */
    public PbTablePath getTablePath() {
        if (!hasTablePath()) {
            throw new IllegalStateException("Field 'table_path' is not set");
        }
        return tablePath;
    }

    /**
     * Set the field {@code table_path}. This method returns the field for chain call.
     *
     * @return the message value of field.
     */
    public PbTablePath setTablePath() {
        if (tablePath == null) {
            tablePath = new PbTablePath();
        }
        _bitField0 |= _TABLE_PATH_MASK;
        _cachedSize = -1;
        return tablePath;
    }

    /**
     * Set {@code value} to field {@code table_path}.
     *
     * @return this instance for chain call.
     */
    public AlterTableRequest setTablePath(PbTablePath tablePath) {
        this.tablePath = tablePath;
        _bitField0 |= _TABLE_PATH_MASK;
        _cachedSize = -1;
        return this;
    }

    /** Clear the field {@code table_path}. */
    public AlterTableRequest clearTablePath() {
        if (hasTablePath()) {
            tablePath.clear();
        }
        _bitField0 &= ~_TABLE_PATH_MASK;
        _cachedSize = -1;
        return this;
    }

    private boolean ignoreIfNotExists;

    private static final int _IGNORE_IF_NOT_EXISTS_FIELD_NUMBER = 2;

    /**
     * The tag is 2 << 3 | 0 = 16, where wire type 0 is a varint. The boolean goes on the wire as a
     * single varint byte.
     */
    private static final int _IGNORE_IF_NOT_EXISTS_TAG = 16;

    private static final int _IGNORE_IF_NOT_EXISTS_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_IGNORE_IF_NOT_EXISTS_TAG);

    private static final int _IGNORE_IF_NOT_EXISTS_MASK = 0x00000002;

    /**
     * Check whether the required field {@code ignore_if_not_exists} is set.
     *
     * @return true if the field is set, false otherwise.
     */
    public boolean hasIgnoreIfNotExists() {
        return (_bitField0 & _IGNORE_IF_NOT_EXISTS_MASK) != 0;
    }

    /** Get the value of field {@code ignore_if_not_exists}. */
    public boolean isIgnoreIfNotExists() {
        if (!hasIgnoreIfNotExists()) {
            throw new IllegalStateException("Field 'ignore_if_not_exists' is not set");
        }
        return ignoreIfNotExists;
    }

    /** Set {@code value} to field {@code ignore_if_not_exists}. */
    public AlterTableRequest setIgnoreIfNotExists(boolean ignoreIfNotExists) {
        this.ignoreIfNotExists = ignoreIfNotExists;
        _bitField0 |= _IGNORE_IF_NOT_EXISTS_MASK;
        _cachedSize = -1;
        return this;
    }

    /** Clear the field {@code ignore_if_not_exists}. */
    public AlterTableRequest clearIgnoreIfNotExists() {
        // Only the presence bit is dropped. The stored boolean stays until the next set or parse.
        _bitField0 &= ~_IGNORE_IF_NOT_EXISTS_MASK;
        _cachedSize = -1;
        return this;
    }

    /** The configuration changes to apply to the table. */
    private List<PbAlterConfig> configChanges = null;

    private int _configChangesCount = 0;
    private static final int _CONFIG_CHANGES_FIELD_NUMBER = 3;
    private static final int _CONFIG_CHANGES_TAG = 26;
    private static final int _CONFIG_CHANGES_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_CONFIG_CHANGES_TAG);

    /**
     * Get the size of repeated field {@code config_changes}.
     *
     * @return the count of elements. Note the method don't check whether the field is set before
     *     it is invoked.
     */
    public int getConfigChangesCount() {
        return _configChangesCount;
    }

    /**
     * Get the message value of field {@code config_changes}.
     *
     * @param idx the index of value.
     */
    public PbAlterConfig getConfigChangeAt(int idx) {
        // Bounds are checked against the logical count, not the list size. Stale entries beyond
        // the count are never returned.
        if (idx >= 0 && idx < _configChangesCount) {
            return configChanges.get(idx);
        }
        throw new IndexOutOfBoundsException(
                "Index "
                        + idx
                        + " is out of the list size ("
                        + _configChangesCount
                        + ") for field 'config_changes'");
    }

    /** Get the repeated value from field {@code config_changes}. */
    public List<PbAlterConfig> getConfigChangesList() {
        if (_configChangesCount == 0) {
            return Collections.emptyList();
        }
        return configChanges.subList(0, _configChangesCount);
    }

    /**
     * Add a message value to field {@code config_changes}.
     *
     * @return the added value for future setting.
     */
    public PbAlterConfig addConfigChange() {
        return addConfigChange(new PbAlterConfig());
    }

    /**
     * Add {@code value} to field {@code config_changes}.
     *
     * @param configChange the value needs to be added.
     * @return the added value.
     */
    private PbAlterConfig addConfigChange(PbAlterConfig configChange) {
        if (configChanges == null) {
            configChanges = new ArrayList<>();
        }
        if (_configChangesCount < configChanges.size()) {
            configChanges.set(_configChangesCount, configChange);
        } else {
            configChanges.add(configChange);
        }
        _cachedSize = -1;
        // The post-increment moves the count past the returned slot, so the next add uses the
        // following slot.
        return configChanges.get(_configChangesCount++);
    }

    /**
     * Add {@code values} to field {@code config_changes}.
     *
     * @return This instance for chain call.
     */
    public AlterTableRequest addAllConfigChanges(Collection<PbAlterConfig> configChanges) {
        if (this.configChanges == null) {
            if (configChanges instanceof ArrayList) {
                this.configChanges = (ArrayList<PbAlterConfig>) configChanges;
                _configChangesCount = configChanges.size();
                _cachedSize = -1;
                return this;
            }
            this.configChanges = new ArrayList<>(configChanges.size());
        }
        for (PbAlterConfig _o : configChanges) {
            addConfigChange(_o);
        }
        return this;
    }

    /** Clear the repeated field {@code config_changes}. */
    public AlterTableRequest clearConfigChanges() {
        for (int i = 0; i < _configChangesCount; i++) {
            configChanges.get(i).clear();
        }
        _configChangesCount = 0;
        _cachedSize = -1;
        return this;
    }

    /** Operations to add new columns. */
    private List<PbAddColumn> addColumns = null;

    private int _addColumnsCount = 0;
    private static final int _ADD_COLUMNS_FIELD_NUMBER = 4;
    /**
     * The tag is 4 << 3 | 2 = 34, a length-delimited nested message.
     */
    private static final int _ADD_COLUMNS_TAG = 34;
    private static final int _ADD_COLUMNS_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_ADD_COLUMNS_TAG);

    /**
     * Get the size of repeated field {@code add_columns}.
     *
     * @return the count of elements. Note the method don't check whether the field is set before
     *     it is invoked.
     */
    public int getAddColumnsCount() {
        return _addColumnsCount;
    }

    /**
     * Get the message value of field {@code add_columns}.
     *
     * @param idx the index of value.
     */
    public PbAddColumn getAddColumnAt(int idx) {
        if (idx >= 0 && idx < _addColumnsCount) {
            return addColumns.get(idx);
        }
        throw new IndexOutOfBoundsException(
                "Index "
                        + idx
                        + " is out of the list size ("
                        + _addColumnsCount
                        + ") for field 'add_columns'");
    }

    /** Get the repeated value from field {@code add_columns}. */
    public List<PbAddColumn> getAddColumnsList() {
        if (_addColumnsCount == 0) {
            return Collections.emptyList();
        }
        return addColumns.subList(0, _addColumnsCount);
    }

    /**
     * Add a message value to field {@code add_columns}.
     *
     * @return the added value for future setting.
     */
    public PbAddColumn addAddColumn() {
        return addAddColumn(new PbAddColumn());
    }

    /**
     * Add {@code value} to field {@code add_columns}.
     *
     * @param addColumn the value needs to be added.
     * @return the added value.
     */
    private PbAddColumn addAddColumn(PbAddColumn addColumn) {
        if (addColumns == null) {
            addColumns = new ArrayList<>();
        }
        if (_addColumnsCount < addColumns.size()) {
            addColumns.set(_addColumnsCount, addColumn);
        } else {
            addColumns.add(addColumn);
        }
        _cachedSize = -1;
        return addColumns.get(_addColumnsCount++);
    }

    /**
     * Add {@code values} to field {@code add_columns}.
     *
     * @return This instance for chain call.
     */
    public AlterTableRequest addAllAddColumns(Collection<PbAddColumn> addColumns) {
        if (this.addColumns == null) {
            if (addColumns instanceof ArrayList) {
                this.addColumns = (ArrayList<PbAddColumn>) addColumns;
                _addColumnsCount = addColumns.size();
                _cachedSize = -1;
                return this;
            }
            this.addColumns = new ArrayList<>(addColumns.size());
        }
        for (PbAddColumn _o : addColumns) {
            addAddColumn(_o);
        }
        return this;
    }

    /** Clear the repeated field {@code add_columns}. */
    public AlterTableRequest clearAddColumns() {
        for (int i = 0; i < _addColumnsCount; i++) {
            addColumns.get(i).clear();
        }
        _addColumnsCount = 0;
        _cachedSize = -1;
        return this;
    }

    /** Operations to drop columns. */
    private List<PbDropColumn> dropColumns = null;

    private int _dropColumnsCount = 0;
    private static final int _DROP_COLUMNS_FIELD_NUMBER = 5;
    /**
     * The tag is 5 << 3 | 2 = 42.
     */
    private static final int _DROP_COLUMNS_TAG = 42;
    private static final int _DROP_COLUMNS_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_DROP_COLUMNS_TAG);

    /**
     * Get the size of repeated field {@code drop_columns}.
     *
     * @return the count of elements. Note the method don't check whether the field is set before
     *     it is invoked.
     */
    public int getDropColumnsCount() {
        return _dropColumnsCount;
    }

    /**
     * Get the message value of field {@code drop_columns}.
     *
     * @param idx the index of value.
     */
    public PbDropColumn getDropColumnAt(int idx) {
        if (idx >= 0 && idx < _dropColumnsCount) {
            return dropColumns.get(idx);
        }
        throw new IndexOutOfBoundsException(
                "Index "
                        + idx
                        + " is out of the list size ("
                        + _dropColumnsCount
                        + ") for field 'drop_columns'");
    }

    /** Get the repeated value from field {@code drop_columns}. */
    public List<PbDropColumn> getDropColumnsList() {
        if (_dropColumnsCount == 0) {
            return Collections.emptyList();
        }
        return dropColumns.subList(0, _dropColumnsCount);
    }

    /**
     * Add a message value to field {@code drop_columns}.
     *
     * @return the added value for future setting.
     */
    public PbDropColumn addDropColumn() {
        return addDropColumn(new PbDropColumn());
    }

    /**
     * Add {@code value} to field {@code drop_columns}.
     *
     * @param dropColumn the value needs to be added.
     * @return the added value.
     */
    private PbDropColumn addDropColumn(PbDropColumn dropColumn) {
        if (dropColumns == null) {
            dropColumns = new ArrayList<>();
        }
        if (_dropColumnsCount < dropColumns.size()) {
            dropColumns.set(_dropColumnsCount, dropColumn);
        } else {
            dropColumns.add(dropColumn);
        }
        _cachedSize = -1;
        return dropColumns.get(_dropColumnsCount++);
    }

    /**
     * Add {@code values} to field {@code drop_columns}.
     *
     * @return This instance for chain call.
     */
    public AlterTableRequest addAllDropColumns(Collection<PbDropColumn> dropColumns) {
        if (this.dropColumns == null) {
            if (dropColumns instanceof ArrayList) {
                this.dropColumns = (ArrayList<PbDropColumn>) dropColumns;
                _dropColumnsCount = dropColumns.size();
                _cachedSize = -1;
                return this;
            }
            this.dropColumns = new ArrayList<>(dropColumns.size());
        }
        for (PbDropColumn _o : dropColumns) {
            addDropColumn(_o);
        }
        return this;
    }

    /** Clear the repeated field {@code drop_columns}. */
    public AlterTableRequest clearDropColumns() {
        for (int i = 0; i < _dropColumnsCount; i++) {
            dropColumns.get(i).clear();
        }
        _dropColumnsCount = 0;
        _cachedSize = -1;
        return this;
    }

    /** Operations to rename columns. */
    private List<PbRenameColumn> renameColumns = null;

    private int _renameColumnsCount = 0;
    private static final int _RENAME_COLUMNS_FIELD_NUMBER = 6;
    /**
     * The tag is 6 << 3 | 2 = 50.
     */
    private static final int _RENAME_COLUMNS_TAG = 50;
    private static final int _RENAME_COLUMNS_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_RENAME_COLUMNS_TAG);

    /**
     * Get the size of repeated field {@code rename_columns}.
     *
     * @return the count of elements. Note the method don't check whether the field is set before
     *     it is invoked.
     */
    public int getRenameColumnsCount() {
        return _renameColumnsCount;
    }

    /**
     * Get the message value of field {@code rename_columns}.
     *
     * @param idx the index of value.
     */
    public PbRenameColumn getRenameColumnAt(int idx) {
        if (idx >= 0 && idx < _renameColumnsCount) {
            return renameColumns.get(idx);
        }
        throw new IndexOutOfBoundsException(
                "Index "
                        + idx
                        + " is out of the list size ("
                        + _renameColumnsCount
                        + ") for field 'rename_columns'");
    }

    /** Get the repeated value from field {@code rename_columns}. */
    public List<PbRenameColumn> getRenameColumnsList() {
        if (_renameColumnsCount == 0) {
            return Collections.emptyList();
        }
        return renameColumns.subList(0, _renameColumnsCount);
    }

    /**
     * Add a message value to field {@code rename_columns}.
     *
     * @return the added value for future setting.
     */
    public PbRenameColumn addRenameColumn() {
        return addRenameColumn(new PbRenameColumn());
    }

    /**
     * Add {@code value} to field {@code rename_columns}.
     *
     * @param renameColumn the value needs to be added.
     * @return the added value.
     */
    private PbRenameColumn addRenameColumn(PbRenameColumn renameColumn) {
        if (renameColumns == null) {
            renameColumns = new ArrayList<>();
        }
        if (_renameColumnsCount < renameColumns.size()) {
            renameColumns.set(_renameColumnsCount, renameColumn);
        } else {
            renameColumns.add(renameColumn);
        }
        _cachedSize = -1;
        return renameColumns.get(_renameColumnsCount++);
    }

    /**
     * Add {@code values} to field {@code rename_columns}.
     *
     * @return This instance for chain call.
     */
    public AlterTableRequest addAllRenameColumns(Collection<PbRenameColumn> renameColumns) {
        if (this.renameColumns == null) {
            if (renameColumns instanceof ArrayList) {
                this.renameColumns = (ArrayList<PbRenameColumn>) renameColumns;
                _renameColumnsCount = renameColumns.size();
                _cachedSize = -1;
                return this;
            }
            this.renameColumns = new ArrayList<>(renameColumns.size());
        }
        for (PbRenameColumn _o : renameColumns) {
            addRenameColumn(_o);
        }
        return this;
    }

    /** Clear the repeated field {@code rename_columns}. */
    public AlterTableRequest clearRenameColumns() {
        for (int i = 0; i < _renameColumnsCount; i++) {
            renameColumns.get(i).clear();
        }
        _renameColumnsCount = 0;
        _cachedSize = -1;
        return this;
    }

    /** Operations to modify columns. */
    private List<PbModifyColumn> modifyColumns = null;

    private int _modifyColumnsCount = 0;
    private static final int _MODIFY_COLUMNS_FIELD_NUMBER = 7;
    /**
     * The tag is 7 << 3 | 2 = 58.
     */
    private static final int _MODIFY_COLUMNS_TAG = 58;
    private static final int _MODIFY_COLUMNS_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_MODIFY_COLUMNS_TAG);
    /**
     * The optional singular field for field 8. Its constants are split around the modify_columns
     * accessors.
     */
    private PbModifyBucketCount modifyBucketCount; // optional
    private static final int _MODIFY_BUCKET_COUNT_FIELD_NUMBER = 8;
    /**
     * The tag is 8 << 3 | 2 = 66.
     */
    private static final int _MODIFY_BUCKET_COUNT_TAG = 66;

    /**
     * Get the size of repeated field {@code modify_columns}.
     *
     * @return the count of elements. Note the method don't check whether the field is set before
     *     it is invoked.
     */
    public int getModifyColumnsCount() {
        return _modifyColumnsCount;
    }

    /**
     * Get the message value of field {@code modify_columns}.
     *
     * @param idx the index of value.
     */
    public PbModifyColumn getModifyColumnAt(int idx) {
        if (idx >= 0 && idx < _modifyColumnsCount) {
            return modifyColumns.get(idx);
        }
        throw new IndexOutOfBoundsException(
                "Index "
                        + idx
                        + " is out of the list size ("
                        + _modifyColumnsCount
                        + ") for field 'modify_columns'");
    }

    /** Get the repeated value from field {@code modify_columns}. */
    public List<PbModifyColumn> getModifyColumnsList() {
        if (_modifyColumnsCount == 0) {
            return Collections.emptyList();
        }
        return modifyColumns.subList(0, _modifyColumnsCount);
    }

    /**
     * Add a message value to field {@code modify_columns}.
     *
     * @return the added value for future setting.
     */
    public PbModifyColumn addModifyColumn() {
        return addModifyColumn(new PbModifyColumn());
    }

    /**
     * Add {@code value} to field {@code modify_columns}.
     *
     * @param modifyColumn the value needs to be added.
     * @return the added value.
     */
    private PbModifyColumn addModifyColumn(PbModifyColumn modifyColumn) {
        if (modifyColumns == null) {
            modifyColumns = new ArrayList<>();
        }
        if (_modifyColumnsCount < modifyColumns.size()) {
            modifyColumns.set(_modifyColumnsCount, modifyColumn);
        } else {
            modifyColumns.add(modifyColumn);
        }
        _cachedSize = -1;
        return modifyColumns.get(_modifyColumnsCount++);
    }

    /**
     * Add {@code values} to field {@code modify_columns}.
     *
     * @return This instance for chain call.
     */
    public AlterTableRequest addAllModifyColumns(Collection<PbModifyColumn> modifyColumns) {
        if (this.modifyColumns == null) {
            if (modifyColumns instanceof ArrayList) {
                this.modifyColumns = (ArrayList<PbModifyColumn>) modifyColumns;
                _modifyColumnsCount = modifyColumns.size();
                _cachedSize = -1;
                return this;
            }
            this.modifyColumns = new ArrayList<>(modifyColumns.size());
        }
        for (PbModifyColumn _o : modifyColumns) {
            addModifyColumn(_o);
        }
        return this;
    }

    /** Clear the repeated field {@code modify_columns}. */
    public AlterTableRequest clearModifyColumns() {
        for (int i = 0; i < _modifyColumnsCount; i++) {
            modifyColumns.get(i).clear();
        }
        _modifyColumnsCount = 0;
        _cachedSize = -1;
        return this;
    }

    private static final int _MODIFY_BUCKET_COUNT_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_MODIFY_BUCKET_COUNT_TAG);

    /**
     * Bit 7 matches field number 8. Repeated fields 3 to 7 use counts rather than presence bits,
     * so bits 2 to 6 are unused.
     */
    private static final int _MODIFY_BUCKET_COUNT_MASK = 0x00000080;

    /**
     * Check whether the field {@code modify_bucket_count} is set.
     *
     * @return true if the field is set, false otherwise.
     */
    public boolean hasModifyBucketCount() {
        return (_bitField0 & _MODIFY_BUCKET_COUNT_MASK) != 0;
    }

    /** Get the message value of field {@code modify_bucket_count}. */
    public PbModifyBucketCount getModifyBucketCount() {
        if (!hasModifyBucketCount()) {
            throw new IllegalStateException("Field 'modify_bucket_count' is not set");
        }
        return modifyBucketCount;
    }

    /**
     * Set the field {@code modify_bucket_count}. This method returns the field for chain call.
     *
     * @return the message value of field.
     */
    public PbModifyBucketCount setModifyBucketCount() {
        if (modifyBucketCount == null) {
            modifyBucketCount = new PbModifyBucketCount();
        }
        _bitField0 |= _MODIFY_BUCKET_COUNT_MASK;
        _cachedSize = -1;
        return modifyBucketCount;
    }

    /**
     * Set {@code value} to field {@code modify_bucket_count}.
     *
     * @return this instance for chain call.
     */
    public AlterTableRequest setModifyBucketCount(PbModifyBucketCount modifyBucketCount) {
        this.modifyBucketCount = modifyBucketCount;
        _bitField0 |= _MODIFY_BUCKET_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    /** Clear the field {@code modify_bucket_count}. */
    public AlterTableRequest clearModifyBucketCount() {
        if (hasModifyBucketCount()) {
            modifyBucketCount.clear();
        }
        _bitField0 &= ~_MODIFY_BUCKET_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Runs before any byte is written, so a missing required field throws without leaving a
        // partial message in the output.
        checkRequiredFields();
        _w.writeVarInt(_TABLE_PATH_TAG);
        // Each nested message is preceded by its tag and its byte length. The length must match
        // what that message's writeTo then emits.
        _w.writeVarInt(tablePath.totalSize());
        tablePath.writeTo(_w);
        _w.writeVarInt(_IGNORE_IF_NOT_EXISTS_TAG);
        // The required fields come first, followed by the repeated fields in field-number order
        // and then the optional bucket-count message.
        _w.writeBoolean(ignoreIfNotExists);
        for (int i = 0; i < _configChangesCount; i++) {
            PbAlterConfig _item = configChanges.get(i);
            _w.writeVarInt(_CONFIG_CHANGES_TAG);
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
        for (int i = 0; i < _addColumnsCount; i++) {
            PbAddColumn _item = addColumns.get(i);
            _w.writeVarInt(_ADD_COLUMNS_TAG);
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
        for (int i = 0; i < _dropColumnsCount; i++) {
            PbDropColumn _item = dropColumns.get(i);
            _w.writeVarInt(_DROP_COLUMNS_TAG);
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
        for (int i = 0; i < _renameColumnsCount; i++) {
            PbRenameColumn _item = renameColumns.get(i);
            _w.writeVarInt(_RENAME_COLUMNS_TAG);
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
        for (int i = 0; i < _modifyColumnsCount; i++) {
            PbModifyColumn _item = modifyColumns.get(i);
            _w.writeVarInt(_MODIFY_COLUMNS_TAG);
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
        // Written only when the presence bit is set. An unset field contributes no bytes at all.
        if (hasModifyBucketCount()) {
            _w.writeVarInt(_MODIFY_BUCKET_COUNT_TAG);
            _w.writeVarInt(modifyBucketCount.totalSize());
            modifyBucketCount.writeTo(_w);
        }
    }

    @Override
    public int totalSize() {
        // Throws for missing required fields even when a cached size exists.
        checkRequiredFields();
        // Any mutation of this object has to reset _cachedSize to -1, or this returns a stale
        // length that writeTo and toByteArray rely on.
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        _size += _TABLE_PATH_TAG_SIZE;
        int MsgsizeTablePath = tablePath.totalSize();
        // Tag plus length prefix plus body. For example, a 20-byte table path gives 1 + 1 + 20 =
        // 22 bytes.
        _size += ProtoCodecUtils.computeVarIntSize(MsgsizeTablePath) + MsgsizeTablePath;
        _size += _IGNORE_IF_NOT_EXISTS_TAG_SIZE;
        // One byte for the boolean varint. With the one-byte tag this field always costs 2 bytes.
        _size += 1;

        for (int i = 0; i < _configChangesCount; i++) {
            PbAlterConfig _item = configChanges.get(i);
            _size += _CONFIG_CHANGES_TAG_SIZE;
            int MsgsizeConfigChanges = _item.totalSize();
            // Each element repeats its own tag. For example, three 10-byte entries add 3 × (1 + 1
            // + 10) = 36 bytes.
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeConfigChanges) + MsgsizeConfigChanges;
        }

        for (int i = 0; i < _addColumnsCount; i++) {
            PbAddColumn _item = addColumns.get(i);
            _size += _ADD_COLUMNS_TAG_SIZE;
            int MsgsizeAddColumns = _item.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeAddColumns) + MsgsizeAddColumns;
        }

        for (int i = 0; i < _dropColumnsCount; i++) {
            PbDropColumn _item = dropColumns.get(i);
            _size += _DROP_COLUMNS_TAG_SIZE;
            int MsgsizeDropColumns = _item.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeDropColumns) + MsgsizeDropColumns;
        }

        for (int i = 0; i < _renameColumnsCount; i++) {
            PbRenameColumn _item = renameColumns.get(i);
            _size += _RENAME_COLUMNS_TAG_SIZE;
            int MsgsizeRenameColumns = _item.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeRenameColumns) + MsgsizeRenameColumns;
        }

        for (int i = 0; i < _modifyColumnsCount; i++) {
            PbModifyColumn _item = modifyColumns.get(i);
            _size += _MODIFY_COLUMNS_TAG_SIZE;
            int MsgsizeModifyColumns = _item.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeModifyColumns) + MsgsizeModifyColumns;
        }

        if (hasModifyBucketCount()) {
            _size += _MODIFY_BUCKET_COUNT_TAG_SIZE;
            int MsgsizeModifyBucketCount = modifyBucketCount.totalSize();
            _size +=
                    ProtoCodecUtils.computeVarIntSize(MsgsizeModifyBucketCount)
                            + MsgsizeModifyBucketCount;
        }

        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        if (hasTablePath()) {
            _size += tablePath.zeroCopySize();
        }

        for (int i = 0; i < _configChangesCount; i++) {
            PbAlterConfig _item = configChanges.get(i);
            _size += _item.zeroCopySize();
        }

        for (int i = 0; i < _addColumnsCount; i++) {
            PbAddColumn _item = addColumns.get(i);
            _size += _item.zeroCopySize();
        }

        for (int i = 0; i < _dropColumnsCount; i++) {
            PbDropColumn _item = dropColumns.get(i);
            _size += _item.zeroCopySize();
        }

        for (int i = 0; i < _renameColumnsCount; i++) {
            PbRenameColumn _item = renameColumns.get(i);
            _size += _item.zeroCopySize();
        }

        for (int i = 0; i < _modifyColumnsCount; i++) {
            PbModifyColumn _item = modifyColumns.get(i);
            _size += _item.zeroCopySize();
        }

        if (hasModifyBucketCount()) {
            _size += modifyBucketCount.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Resets presence bits and counts first, so a reused instance does not keep fields or
        // elements from an earlier parse.
        clear();
        // Exactly _size bytes from the current reader index belong to this message. Reading stops
        // at that boundary, even if more bytes follow.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _TABLE_PATH_TAG:
                    {
                        this._bitField0 |= _TABLE_PATH_MASK;
                        int tablePathSize = ProtoCodecUtils.readVarInt(_buffer);
                        // A second table_path tag in the input parses into the same nested
                        // instance instead of adding another one.
                        this.setTablePath().parseFrom(_buffer, tablePathSize);
                        break;
                    }
                case _IGNORE_IF_NOT_EXISTS_TAG:
                    {
                        this._bitField0 |= _IGNORE_IF_NOT_EXISTS_MASK;
                        // Only a varint of exactly 1 reads as true. Every other value, including
                        // 2, gives false.
                        this.ignoreIfNotExists = ProtoCodecUtils.readVarInt(_buffer) == 1;
                        break;
                    }
                case _CONFIG_CHANGES_TAG:
                    {
                        // read size of field
                        int _configChangesSize = ProtoCodecUtils.readVarInt(_buffer);
                        // Each occurrence of the tag appends one element, so repeated entries keep
                        // their wire order.
                        this.addConfigChange().parseFrom(_buffer, _configChangesSize);
                        break;
                    }
                case _ADD_COLUMNS_TAG:
                    {
                        // read size of field
                        int _addColumnsSize = ProtoCodecUtils.readVarInt(_buffer);
                        this.addAddColumn().parseFrom(_buffer, _addColumnsSize);
                        break;
                    }
                case _DROP_COLUMNS_TAG:
                    {
                        // read size of field
                        int _dropColumnsSize = ProtoCodecUtils.readVarInt(_buffer);
                        this.addDropColumn().parseFrom(_buffer, _dropColumnsSize);
                        break;
                    }
                case _RENAME_COLUMNS_TAG:
                    {
                        // read size of field
                        int _renameColumnsSize = ProtoCodecUtils.readVarInt(_buffer);
                        this.addRenameColumn().parseFrom(_buffer, _renameColumnsSize);
                        break;
                    }
                case _MODIFY_COLUMNS_TAG:
                    {
                        // read size of field
                        int _modifyColumnsSize = ProtoCodecUtils.readVarInt(_buffer);
                        this.addModifyColumn().parseFrom(_buffer, _modifyColumnsSize);
                        break;
                    }
                case _MODIFY_BUCKET_COUNT_TAG:
                    {
                        this._bitField0 |= _MODIFY_BUCKET_COUNT_MASK;
                        // read size of field
                        int modifyBucketCountSize = ProtoCodecUtils.readVarInt(_buffer);
                        this.setModifyBucketCount().parseFrom(_buffer, modifyBucketCountSize);
                        break;
                    }
                default:
                    {
                        // Tags this class does not handle are skipped rather than rejected, and
                        // the loop continues.
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }
        // A message missing table_path or ignore_if_not_exists throws here, after its bytes have
        // already been consumed.
        checkRequiredFields();
        // Kept so getParsedByteBuf can return it. Parsing itself is finished at this point, which
        // is why isLazilyParsed returns false.
        this._parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    /** check all required fields in current message object have been set. */
    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * Presence checks have to run before _bitField0 is zeroed at the end, or nested messages would
     * never be cleared. Lists and element objects are kept for reuse.
     */
    public AlterTableRequest clear() {
        if (hasTablePath()) {
            tablePath.clear();
        }

        for (int i = 0; i < _configChangesCount; i++) {
            configChanges.get(i).clear();
        }
        _configChangesCount = 0;

        for (int i = 0; i < _addColumnsCount; i++) {
            addColumns.get(i).clear();
        }
        _addColumnsCount = 0;

        for (int i = 0; i < _dropColumnsCount; i++) {
            dropColumns.get(i).clear();
        }
        _dropColumnsCount = 0;

        for (int i = 0; i < _renameColumnsCount; i++) {
            renameColumns.get(i).clear();
        }
        _renameColumnsCount = 0;

        for (int i = 0; i < _modifyColumnsCount; i++) {
            modifyColumns.get(i).clear();
        }
        _modifyColumnsCount = 0;

        if (hasModifyBucketCount()) {
            modifyBucketCount.clear();
        }
        this._parsedBuffer = null;
        this._cachedSize = -1;
        this._bitField0 = 0;
        return this;
    }

    /** copy all value from another message. */
    public AlterTableRequest copyFrom(AlterTableRequest _other) {
        this._cachedSize = -1;
        if (_other.hasTablePath()) {
            setTablePath().copyFrom(_other.tablePath);
        }
        if (_other.hasIgnoreIfNotExists()) {
            setIgnoreIfNotExists(_other.ignoreIfNotExists);
        }
        for (int i = 0; i < _other.getConfigChangesCount(); i++) {
            addConfigChange().copyFrom(_other.getConfigChangeAt(i));
        }
        for (int i = 0; i < _other.getAddColumnsCount(); i++) {
            addAddColumn().copyFrom(_other.getAddColumnAt(i));
        }
        for (int i = 0; i < _other.getDropColumnsCount(); i++) {
            addDropColumn().copyFrom(_other.getDropColumnAt(i));
        }
        for (int i = 0; i < _other.getRenameColumnsCount(); i++) {
            addRenameColumn().copyFrom(_other.getRenameColumnAt(i));
        }
        for (int i = 0; i < _other.getModifyColumnsCount(); i++) {
            addModifyColumn().copyFrom(_other.getModifyColumnAt(i));
        }
        if (_other.hasModifyBucketCount()) {
            setModifyBucketCount().copyFrom(_other.modifyBucketCount);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // The array is sized from totalSize, so the write fills it exactly. A stale cached size
        // would overflow or under-fill it.
        byte[] bytes = new byte[totalSize()];
        // A wrapped array starts with its writer index at the end, so it is moved to 0 to let
        // writeTo fill from the start.
        ByteBuf buffer = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buffer);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        // The whole array is treated as a single message.
        ByteBuf buffer = Unpooled.wrappedBuffer(bytes);
        parseFrom(buffer, buffer.readableBytes());
    }

    /**
     * -1 means "not computed". Any value of 0 or more is a cached totalSize.
     */
    private int _cachedSize = -1;
    private int _bitField0;
    private static final int _REQUIRED_FIELDS_MASK0 = 0x00000003;
    private ByteBuf _parsedBuffer;
}
