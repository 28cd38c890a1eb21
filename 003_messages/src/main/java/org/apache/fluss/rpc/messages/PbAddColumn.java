/*
 * Holds one column-addition request as a protobuf-encoded message with three required fields
 * (column name, data-type JSON bytes, position type), two optional strings and a repeated list of
 * PbKeyValue parameters. Each setter records presence in the shared bit set _bitField0,
 * precomputes encoded lengths and resets the cached size, so totalSize and writeTo only read
 * prepared values. Writing runs checkRequiredFields, then emits each present field in field-number
 * order as a tag followed by a length and bytes, or by a varint. parseFrom clears the object,
 * fills it tag by tag from a buffer and runs the same required check. clear resets the parameter
 * count to zero but keeps the list's slots.
 */
package org.apache.fluss.rpc.messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/** A message to wrap the column to add. */
public final class PbAddColumn implements ApiMessage {
    private String columnName;
    /**
     * UTF-8 byte length of columnName, computed when it is set or parsed; -1 means unset.
     */
    private int _columnNameLen = -1;
    private static final int _COLUMN_NAME_FIELD_NUMBER = 1;
    /**
     * A protobuf tag is the field number shifted left three bits, OR'd with the wire type: (1 <<
     * 3) | 2 = 10, where wire type 2 means length-delimited.
     */
    private static final int _COLUMN_NAME_TAG = 10;

    /**
     * Number of bytes the tag takes as a varint; 10 fits in one byte.
     */
    private static final int _COLUMN_NAME_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(10);

    /**
     * Bit 0 of _bitField0 marks column_name as present.
     */
    private static final int _COLUMN_NAME_MASK = 0x1 << 0;

    public boolean hasColumnName(){
        return (_bitField0 & _COLUMN_NAME_MASK) != 0;
    }

    public String getColumnName(){
        if(!hasColumnName()){
            throw new IllegalStateException("Field 'column_name' is not set");
        }
        return columnName;
    }

    public PbAddColumn setColumnName(String columnName){
        if(columnName == null){
            throw new NullPointerException("Field 'column_name' cannot be null");
        }
        this.columnName = columnName;
        _bitField0 |= _COLUMN_NAME_MASK;
        // The length is cached so totalSize and writeTo need not re-encode the string; for example
        // "id" gives 2.
        _columnNameLen = ProtoCodecUtils.computeStringUTF8Size(columnName);
        // Any change makes the cached total size stale, and the next totalSize call recomputes it.
        _cachedSize = -1;
        return this;
    }

    public PbAddColumn clearColumnName(){
        // Because column_name is required, writing or sizing throws after this until it is set
        // again.
        _bitField0 &= ~_COLUMN_NAME_MASK;
        columnName = null;
        _columnNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    /**
     * Held by reference: together with _dataTypeJsonOffset and _dataTypeJsonLen it describes a
     * slice of the array passed to setDataTypeJson, and those bytes are read only when the message
     * is written.
     */
    private byte[] dataTypeJson = null;
    private int _dataTypeJsonOffset = 0;
    private int _dataTypeJsonLen = -1;
    private static final int _DATA_TYPE_JSON_FIELD_NUMBER = 2;
    private static final int _DATA_TYPE_JSON_TAG = 18;

    private static final int _DATA_TYPE_JSON_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(18);

    private static final int _DATA_TYPE_JSON_MASK = 0x1 << 1;

    public boolean hasDataTypeJson(){
        return (_bitField0 & _DATA_TYPE_JSON_MASK) != 0;
    }

    public int getDataTypeJsonSize(){
        if(!hasDataTypeJson()){
            throw new IllegalStateException("Field 'data_type_json' is not set");
        }
        return _dataTypeJsonLen;
    }

    public byte[] getDataTypeJson(){
        // Returns the stored array itself when the slice covers it whole; otherwise it copies the
        // slice, so offset 2 and length 3 in a 10-byte array gives a new 3-byte array. When unset
        // it returns null instead of throwing.
        if((dataTypeJson != null) && ((_dataTypeJsonOffset != 0) || (_dataTypeJsonLen != dataTypeJson.length))){
            return Arrays.copyOfRange(dataTypeJson, _dataTypeJsonOffset, (_dataTypeJsonOffset + _dataTypeJsonLen));
        }else{
            return dataTypeJson;
        }
    }

    public PbAddColumn setDataTypeJson(byte[] dataTypeJson){
        // A null array throws NullPointerException here when its length is read.
        return setDataTypeJson(dataTypeJson, 0, dataTypeJson.length);
    }

    /**
     * Offset and length are stored as given and are not checked against the array.
     */
    public PbAddColumn setDataTypeJson(byte[] dataTypeJson, int offset, int length){
        this.dataTypeJson = dataTypeJson;
        _dataTypeJsonOffset = offset;
        _bitField0 |= _DATA_TYPE_JSON_MASK;
        _dataTypeJsonLen = length;
        _cachedSize = -1;
        return this;
    }

    public PbAddColumn clearDataTypeJson(){
        _bitField0 &= ~_DATA_TYPE_JSON_MASK;
        dataTypeJson = null;
        _dataTypeJsonOffset = 0;
        _dataTypeJsonLen = -1;
        _cachedSize = -1;
        return this;
    }

    private int _commentLen = -1;
    private static final int _COMMENT_FIELD_NUMBER = 3;
    /**
     * (3 << 3) | 2 = 26, a length-delimited field.
     */
    private static final int _COMMENT_TAG = 26;

    private static final int _COMMENT_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(26);

    private static final int _COMMENT_MASK = 0x1 << 2;

    public boolean hasComment(){
        return (_bitField0 & _COMMENT_MASK) != 0;
    }

    public String getComment(){
        if(!hasComment()){
            throw new IllegalStateException("Field 'comment' is not set");
        }
        return comment;
    }

    public PbAddColumn setComment(String comment){
        if(comment == null){
            throw new NullPointerException("Field 'comment' cannot be null");
        }
        this.comment = comment;
        _bitField0 |= _COMMENT_MASK;
        _commentLen = ProtoCodecUtils.computeStringUTF8Size(comment);
        _cachedSize = -1;
        return this;
    }

    public PbAddColumn clearComment(){
        _bitField0 &= ~_COMMENT_MASK;
        _cachedSize = -1;
        comment = null;
        _commentLen = -1;
        return this;
    }

    private int columnPositionType;
    private static final int _COLUMN_POSITION_TYPE_FIELD_NUMBER = 4;
    /**
     * (4 << 3) | 0 = 32; wire type 0 is a varint, so the int is written with no length prefix.
     */
    private static final int _COLUMN_POSITION_TYPE_TAG = 32;

    private static final int _COLUMN_POSITION_TYPE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(32);

    private static final int _COLUMN_POSITION_TYPE_MASK = 0x1 << 3;

    public boolean hasColumnPositionType(){
        return (_bitField0 & _COLUMN_POSITION_TYPE_MASK) != 0;
    }

    public int getColumnPositionType(){
        if(!hasColumnPositionType()){
            throw new IllegalStateException("Field 'column_position_type' is not set");
        }
        return columnPositionType;
    }

    public PbAddColumn setColumnPositionType(int columnPositionType){
        // No length is cached here; totalSize computes the varint size from the value.
        this.columnPositionType = columnPositionType;
        _bitField0 |= _COLUMN_POSITION_TYPE_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbAddColumn clearColumnPositionType(){
        // Only the presence bit is dropped; the old value stays in the field but the getter now
        // throws.
        _bitField0 &= ~_COLUMN_POSITION_TYPE_MASK;
        _cachedSize = -1;
        return this;
    }

    private int _aggFunctionTypeLen = -1;
    private static final int _AGG_FUNCTION_TYPE_FIELD_NUMBER = 5;
    /**
     * (5 << 3) | 2 = 42.
     */
    private static final int _AGG_FUNCTION_TYPE_TAG = 42;

    private static final int _AGG_FUNCTION_TYPE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(42);

    private static final int _AGG_FUNCTION_TYPE_MASK = 0x1 << 4;

    public boolean hasAggFunctionType(){
        return (_bitField0 & _AGG_FUNCTION_TYPE_MASK) != 0;
    }

    public String getAggFunctionType(){
        if(!hasAggFunctionType()){
            throw new IllegalStateException("Field 'agg_function_type' is not set");
        }
        return aggFunctionType;
    }

    public PbAddColumn setAggFunctionType(String aggFunctionType){
        if(aggFunctionType == null){
            throw new NullPointerException("Field 'agg_function_type' cannot be null");
        }
        this.aggFunctionType = aggFunctionType;
        _bitField0 |= _AGG_FUNCTION_TYPE_MASK;
        _aggFunctionTypeLen = ProtoCodecUtils.computeStringUTF8Size(aggFunctionType);
        _cachedSize = -1;
        return this;
    }

    public PbAddColumn clearAggFunctionType(){
        _bitField0 &= ~_AGG_FUNCTION_TYPE_MASK;
        _cachedSize = -1;
        aggFunctionType = null;
        _aggFunctionTypeLen = -1;
        return this;
    }

    /**
     * Number of live entries in aggFunctionParams; after clear the list can be longer than this,
     * holding cleared entries past the count.
     */
    private int _aggFunctionParamsCount = 0;
    /**
     * (6 << 3) | 2 = 50; each entry is an embedded message prefixed by its length.
     */
    private static final int _AGG_FUNCTION_PARAMS_TAG = 50;

    private static final int _AGG_FUNCTION_PARAMS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(50);

    private static final int _AGG_FUNCTION_PARAMS_FIELD_NUMBER = 6;

    public int getAggFunctionParamsCount(){
        return _aggFunctionParamsCount;
    }

    public PbKeyValue getAggFunctionParamAt(int idx){
        // The bound is the live count, not the list size, so slots past the count stay hidden.
        if(idx < 0 || idx >= _aggFunctionParamsCount){
            throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _aggFunctionParamsCount + ") for field 'agg_function_params'");
        }
        return aggFunctionParams.get(idx);
    }

    public List<PbKeyValue> getAggFunctionParamsList(){
        if(_aggFunctionParamsCount == 0){
            return Collections.emptyList();
        }
        // subList returns a view of the internal list limited to live entries, not a copy.
        return aggFunctionParams.subList(0, _aggFunctionParamsCount);
    }

    public PbKeyValue addAggFunctionParam(){
        // Appends a new empty entry and returns it for the caller to fill.
        return addAggFunctionParam(new PbKeyValue());
    }

    private PbKeyValue addAggFunctionParam(PbKeyValue aggFunctionParam){
        if(aggFunctionParams == null){
            aggFunctionParams = new ArrayList<>();
        }
        // After clear, the list keeps its old slots; the slot at the current count is overwritten
        // instead of the list growing.
        if (_aggFunctionParamsCount < aggFunctionParams.size()) {
            aggFunctionParams.set(_aggFunctionParamsCount, aggFunctionParam);
        } else {
            aggFunctionParams.add(aggFunctionParam);
        }
        _cachedSize = -1;
        // The post-increment returns the entry just stored and then advances the count.
        return aggFunctionParams.get(_aggFunctionParamsCount++);
    }

    public PbAddColumn addAllAggFunctionParams(Collection<PbKeyValue> aggFunctionParams){
        if(this.aggFunctionParams == null){
            // When no list exists yet and the argument is an ArrayList, that list becomes the
            // backing list without copying, so the caller and this message share it and later adds
            // go into it.
            if(aggFunctionParams instanceof ArrayList){
                this.aggFunctionParams = (ArrayList)aggFunctionParams;
                this._aggFunctionParamsCount = aggFunctionParams.size();
                _cachedSize = -1;
                return this;
            }
            // Otherwise each element is appended one by one, overwriting any reused slots.
            this.aggFunctionParams = new ArrayList<>(aggFunctionParams.size());
        }
        for(PbKeyValue _o : aggFunctionParams){
            addAggFunctionParam(_o);
        }
        return this;
    }

    public PbAddColumn clearAggFunctionParams(){
        // Entries are cleared in place and kept in the list; only the count drops to zero.
        for(int i = 0 ; i < _aggFunctionParamsCount; i++){
            aggFunctionParams.get(i).clear();
        }
        _aggFunctionParamsCount = 0;
        _cachedSize = -1;
        return this;
    }

    private String comment;
    private List<PbKeyValue> aggFunctionParams = null;
    /**
     * Presence bits for the five singular fields, bit 0 through bit 4; the repeated field tracks
     * presence through its count.
     */
    private int _bitField0;
    private String aggFunctionType;
    /**
     * Bits 0, 1 and 3 together give 0b1011 = 11.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0
            | _COLUMN_NAME_MASK
            | _DATA_TYPE_JSON_MASK
            | _COLUMN_POSITION_TYPE_MASK
            ;

    @Override
    public int writeTo(ByteBuf _b){
        // The bytes written are measured as the advance of the writer index, so the buffer may
        // already hold data before the call.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w){
        // The check comes first, so a message missing any required field fails before any byte is
        // written.
        checkRequiredFields();
        _w.writeVarInt(_COLUMN_NAME_TAG);
        _w.writeVarInt(_columnNameLen);
        _w.writeString(columnName, _columnNameLen);
        _w.writeVarInt(_DATA_TYPE_JSON_TAG);
        _w.writeVarInt(_dataTypeJsonLen);
        // Only the slice given to setDataTypeJson is written.
        _w.writeByteArray(dataTypeJson, _dataTypeJsonOffset, _dataTypeJsonLen);
        if(hasComment()){
            _w.writeVarInt(_COMMENT_TAG);
            _w.writeVarInt(_commentLen);
            _w.writeString(comment, _commentLen);
        }
        _w.writeVarInt(_COLUMN_POSITION_TYPE_TAG);
        // Field 4 is written after the optional comment and before the aggregation type, keeping
        // field-number order.
        _w.writeVarInt(columnPositionType);
        if(hasAggFunctionType()){
            _w.writeVarInt(_AGG_FUNCTION_TYPE_TAG);
            _w.writeVarInt(_aggFunctionTypeLen);
            _w.writeString(aggFunctionType, _aggFunctionTypeLen);
        }
        for(int i = 0; i < _aggFunctionParamsCount; i++){
            PbKeyValue _item = aggFunctionParams.get(i);
            _w.writeVarInt(_AGG_FUNCTION_PARAMS_TAG);
            // The length prefix comes from the entry's own totalSize and must match what its
            // writeTo then emits.
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
    }

    /**
     * -1 means stale; setters, clears and adds reset it.
     */
    private int _cachedSize = -1;
    @Override
    public int totalSize(){
        // This runs before the cache lookup, so a missing required field throws even when a size
        // is cached.
        checkRequiredFields();
        if(_cachedSize > -1){
            return _cachedSize;
        }
        int _size = 0;
        // For columnName "id" this adds one tag byte, one length byte and two data bytes, 4 in
        // all.
        _size += _COLUMN_NAME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_columnNameLen);
        _size += _columnNameLen;
        _size += _DATA_TYPE_JSON_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_dataTypeJsonLen) + _dataTypeJsonLen;
        if(hasComment()){
            _size += _COMMENT_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_commentLen);
            _size += _commentLen;
        }
        _size += _COLUMN_POSITION_TYPE_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(columnPositionType);
        if(hasAggFunctionType()){
            _size += _AGG_FUNCTION_TYPE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_aggFunctionTypeLen);
            _size += _aggFunctionTypeLen;
        }
        for(int i = 0 ; i < _aggFunctionParamsCount; i++){
            PbKeyValue _item = aggFunctionParams.get(i);
            _size += _AGG_FUNCTION_PARAMS_TAG_SIZE;
            int MsgsizeAggFunctionParams = _item.totalSize();
            // Each entry costs a tag, a varint of its size and the size itself; a 7-byte entry
            // adds 1 + 1 + 7 = 9.
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeAggFunctionParams) + MsgsizeAggFunctionParams;
        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize(){
        // Only nested parameters contribute here; this message's own fields add nothing.
        int _size = 0;
        for(int i = 0 ; i < _aggFunctionParamsCount; i++){
            PbKeyValue _item = aggFunctionParams.get(i);
            _size += _item.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size){
        // Resetting first keeps fields from an earlier use out of the parsed result.
        clear();
        // Parsing stops at this absolute index, so bytes after the message in the same buffer are
        // left unread.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            // A repeated singular field overwrites the earlier value, so the last one wins;
            // parameter entries append instead.
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch(_tag) {
                case _COLUMN_NAME_TAG:{
                    _bitField0 |= _COLUMN_NAME_MASK;
                    _columnNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _colIndex = _buffer.readerIndex();
                    // readString is given an explicit start index, and skipBytes then moves the
                    // reader past the string bytes.
                    columnName = ProtoCodecUtils.readString(_buffer, _buffer.readerIndex(), _columnNameLen);
                    _buffer.skipBytes(_columnNameLen);
                    break;
                }
                case _DATA_TYPE_JSON_TAG:{
                    _bitField0 |= _DATA_TYPE_JSON_MASK;
                    _dataTypeJsonLen = ProtoCodecUtils.readBytesLen(_buffer);
                    // The bytes are copied into a new array covering the whole slice, so this
                    // field does not point into the buffer.
                    dataTypeJson = new byte[_dataTypeJsonLen];
                    _buffer.readBytes(dataTypeJson);
                    _dataTypeJsonOffset = 0;
                    break;
                }
                case _COMMENT_TAG:{
                    _bitField0 |= _COMMENT_MASK;
                    _commentLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _colIndex = _buffer.readerIndex();
                    comment = ProtoCodecUtils.readString(_buffer, _buffer.readerIndex(), _commentLen);
                    _buffer.skipBytes(_commentLen);
                    break;
                }
                case _COLUMN_POSITION_TYPE_TAG:{
                    _bitField0 |= _COLUMN_POSITION_TYPE_MASK;
                    columnPositionType = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                }
                case _AGG_FUNCTION_TYPE_TAG:{
                    _bitField0 |= _AGG_FUNCTION_TYPE_MASK;
                    _aggFunctionTypeLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _colIndex = _buffer.readerIndex();
                    aggFunctionType = ProtoCodecUtils.readString(_buffer, _buffer.readerIndex(), _aggFunctionTypeLen);
                    _buffer.skipBytes(_aggFunctionTypeLen);
                    break;
                }
                case _AGG_FUNCTION_PARAMS_TAG:{
                    int _aggFunctionParamsSize = ProtoCodecUtils.readVarInt(_buffer);
                    // Reads the entry's length, then parses exactly that many bytes into a newly
                    // appended entry.
                    addAggFunctionParam().parseFrom(_buffer, _aggFunctionParamsSize);
                    break;
                }
                default:{
                    // Unknown tags are skipped, so input carrying extra fields can still be read.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        // Checked after the loop, so required fields may arrive in any order, but input lacking
        // any of them throws IllegalStateException.
        checkRequiredFields();
        // Kept for getParsedByteBuf; clear drops the reference.
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed(){
        // Every field is decoded during parseFrom, with nothing deferred.
        return false;
    }

    private ByteBuf _parsedBuffer;

    @Override
    public ByteBuf getParsedByteBuf(){
        return _parsedBuffer;
    }

    private void checkRequiredFields(){
        // All three required bits must be set; a bit set of 0b0011 ANDs to 3, not 11, so it
        // throws.
        if((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0){
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * columnPositionType keeps its old value, but with the presence bits zeroed its getter throws.
     */
    public PbAddColumn clear(){
        columnName = null;
        _columnNameLen = -1;
        dataTypeJson = null;
        _dataTypeJsonOffset = 0;
        _dataTypeJsonLen = -1;
        comment = null;
        _commentLen = -1;
        aggFunctionType = null;
        _aggFunctionTypeLen = -1;
        // Entries are cleared but kept, so the list's slots can be reused by later adds.
        for(int i = 0 ; i < _aggFunctionParamsCount; i++){
            aggFunctionParams.get(i).clear();
        }
        _aggFunctionParamsCount = 0;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public PbAddColumn copyFrom(PbAddColumn _other){
        // Does not clear first: fields absent in _other keep their current values, and _other's
        // parameters are appended after any existing ones.
        _cachedSize = -1;
        if(_other.hasColumnName()){
            setColumnName(_other.getColumnName());
        }
        if(_other.hasDataTypeJson()){
            // getDataTypeJson can return _other's own array when the slice covers it whole, and
            // then both messages hold the same array.
            setDataTypeJson(_other.getDataTypeJson());
        }
        if(_other.hasComment()){
            setComment(_other.getComment());
        }
        if(_other.hasColumnPositionType()){
            setColumnPositionType(_other.columnPositionType);
        }
        if(_other.hasAggFunctionType()){
            setAggFunctionType(_other.getAggFunctionType());
        }
        for(int i = 0 ; i < _other.getAggFunctionParamsCount(); i++){
            // Each parameter is copied into a newly appended entry through PbKeyValue.copyFrom.
            addAggFunctionParam().copyFrom(_other.getAggFunctionParamAt(i));
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // totalSize gives the exact length and throws if a required field is missing.
        byte[] bytes = new byte[totalSize()];
        // wrappedBuffer starts with its writer index at the end; setting it to 0 makes writeTo
        // fill the array from its first byte.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        // The whole array is treated as one message.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }
}
