/*
 * Reads a player's attack setup from a packet: a weapon group and an anger group, plus one final
 * anger attack bonus byte.
 */
package com.evrabex.data.battle;

import com.evrabex.net.Packet;

public class PlayerData {
    public byte weaponType;
    public String weaponBomb;
    public boolean weaponExplosionAni2;
    public String weaponExplosion;

public String weaponTail;
    public byte weaponBombRadius;
    public byte angerType;

public String angerBomb;
    public boolean angerExplosionAni2;
    public String angerExplosion;

public String angerTail;
    public byte angerBombRadius;

public byte angerAttackAdd;

    /**
     * The two groups are read with the same layout: type, bomb name, second-animation flag,
     * explosion name, tail name and radius.
     */
    public PlayerData(Packet in) {
        weaponType = in.decodeByte();
        weaponBomb = in.decodeString();
        weaponExplosionAni2 = in.decodeBoolean();
        weaponExplosion = in.decodeString();
        weaponTail = in.decodeString();
        weaponBombRadius = in.decodeByte();
        angerType = in.decodeByte();
        angerBomb = in.decodeString();
        angerExplosionAni2 = in.decodeBoolean();
        angerExplosion = in.decodeString();
        angerTail = in.decodeString();
        angerBombRadius = in.decodeByte();
        angerAttackAdd = in.decodeByte();
    }
}
