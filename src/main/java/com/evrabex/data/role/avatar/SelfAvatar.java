/*
 * Singleton holding the hero's own AvatarData, built from the first packet that parse receives.
 */
package com.evrabex.data.role.avatar;

import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;

public class SelfAvatar {
    private static SelfAvatar instance;

    public static SelfAvatar getInstance(){
        if(instance==null){
            instance = new SelfAvatar();
        }
        return instance;
    }
    
    private AvatarData selfData;

    private SelfAvatar(){
    }
    
    public void parse(Packet p){
        // Later packets are ignored while data exists; setSelfData or destroy replace or clear it.
        if(selfData==null){
            selfData = new AvatarData(p,HeroData.getInstance().id);
        }
    }

    public AvatarData getSelfData() {
        return selfData;
    }

    public void setSelfData(AvatarData va) {
        selfData = va;
    }
    
    /**
     * Releases the avatar downloads and drops the singleton, so the next getInstance starts empty.
     */
    public void destroy(){
        if(selfData!=null){
            selfData.destroy();
            selfData = null;
        }
        instance = null;
    }
    

}
